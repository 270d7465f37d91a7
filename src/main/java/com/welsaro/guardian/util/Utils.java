/*
 * A set of static helpers: JSON-to-value-object parsing, UTF-8 Base64 text, local and system
 * broadcasts, starting services and activities, device identifiers, app version, a network check,
 * a click debounce and formatting. The local broadcast helpers use MyApp.mContext, so it must be
 * set first. lastClickTime is static state shared by every caller of isFastClick.
 */
package com.welsaro.guardian.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.service.UploadService;
import com.welsaro.guardian.ui.WebUI;
import com.welsaro.guardian.ui.ecg.ECGSurfaceUI;
import com.welsaro.guardian.vo.GuardianVo;
import com.welsaro.guardian.vo.watch.RecordDetailVo;
import com.welsaro.guardian.vo.watch.RecordListVo;
import com.welsaro.guardian.vo.watch.ReportDetailResponseVo;
import com.welsaro.guardian.vo.watch.ReportListVo;
import com.google.gson.Gson;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * Time in milliseconds of the last click accepted by isFastClick.
	 */
	private static long lastClickTime;

	public static GuardianVo parseToGuardian(JSONObject obj) {
		GuardianVo vo = new GuardianVo();
		// The fields are filled by GuardianVo.parse from the JSON object.
		vo.parse(obj);
		return vo;
	}

	public static String stringEncode(String str) {
		try {
			// NO_WRAP keeps the output on one line; for example, "ab" gives "YWI=". Any failure
			// gives "".
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String stringDecode(String str) {
		try {
			// Reverses stringEncode; input that is not valid Base64 throws and returns "".
			return new String(Base64.decode(str, Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void sendLocalReceiver(Intent intent) {
		// Local broadcasts stay inside this app's process and reach only receivers registered with
		// registerLocalReceiver.
		LocalBroadcastManager.getInstance(MyApp.mContext).sendBroadcast(intent);
	}

	public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		LocalBroadcastManager.getInstance(MyApp.mContext).registerReceiver(receiver, filter);
	}

	public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(MyApp.mContext).unregisterReceiver(receiver);
	}

	public static void intentAction(Context context, String action) {
		intentAction(context, action, null);
	}

	public static void intentAction(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// A normal system broadcast through the context, unlike sendLocalReceiver.
		context.sendBroadcast(intent);
	}

	/**
	 * flags is an Integer so that null can mean no flags are added.
	 */
	public static void intentService(Context context, Class<?> clazz, String action, Bundle bundle, Integer flags) {
		Intent intent = new Intent(context, clazz);
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (flags != null) {
			intent.addFlags(flags);
		}
		context.startService(intent);
	}

	public static void intentUploadService(Context context, String action, Bundle bundle) {
		// Starts UploadService explicitly, with no extra flags.
		intentService(context, UploadService.class, action, bundle, null);
	}

	public static void intentLoadService(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		// Setting the package limits the implicit action intent to this app's own services, which
		// Android requires for starting a service since 5.0.
		intent.setPackage(context.getPackageName());
		intent.putExtras(bundle);
		context.startService(intent);
	}

	public static void intentECGImageUI(Context context, String dataPath, long startTime, long endTime) {
		Intent intent = new Intent(context, ECGSurfaceUI.class);
		intent.putExtra("url", dataPath);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		// The ECG data path, start time and end time are passed as the extras "url", "startTime"
		// and "endTime".
		startActivity(context, intent);
	}

	public static void intentWebUI(Context context, String url, String title) {
		Intent intent = new Intent(context, WebUI.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// A non-Activity context, such as a service or the application, needs NEW_TASK;
			// without it startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 唤醒屏幕
	 */
	public static void wakeUpAndUnlock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "guardian:alarm");
		// The 10-second timeout releases the lock by itself, so no release call follows. Nothing
		// here dismisses the keyguard.
		wl.acquire(10000);
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device ID needs the phone-state permission; a SecurityException falls
			// back to Settings.Secure.ANDROID_ID.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	public static String getMacAddress() {
		try {
			NetworkInterface ni = NetworkInterface.getByName("wlan0");
			// A missing wlan0 interface or a null hardware address falls through to the fixed
			// return below.
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Each byte becomes two lowercase hex digits, with colons between them.
					// Negative bytes are formatted as unsigned, so bytes 0x0A and 0xFF give
					// "0a:ff".
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when no address could be read or an exception occurred.
		return "02:00:00:00:00:00";
	}

	public static int getVersionCode(Context context) {
		try {
			// A lookup failure gives 0, and getVersionName gives "" in the same case.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no default network, which counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 是否连续快速点击
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// A click within 500 ms of the last accepted one returns true and leaves lastClickTime
		// unchanged. Clicks at 0, 300 and 600 ms give false, true, false, because the window is
		// measured from the accepted click at 0.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 左补零到指定位数，如 lpad(3, 3) = "003"
	 */
	public static String lpad(int length, int number) {
		// Builds a format such as "%03d"; the sign counts toward the width, so lpad(3, -3) is
		// "-03".
		return String.format("%0" + length + "d", number);
	}

	public static String formatHmTime(long time) {
		// A new formatter on each call, in the device time zone with a 24-hour clock. For example,
		// 2:05:09 PM gives "14:05:09".
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}

	public static ReportListVo parseJson2ReportListVo(String json) {
		// Gson maps JSON keys onto the fields of the target class by name; the three methods below
		// work the same way.
		return new Gson().fromJson(json, ReportListVo.class);
	}

	public static RecordListVo parseJson2RecordListVo(String json) {
		return new Gson().fromJson(json, RecordListVo.class);
	}

	public static RecordDetailVo parseJson2RecordDetailVo(String json) {
		return new Gson().fromJson(json, RecordDetailVo.class);
	}

	public static ReportDetailResponseVo parseJson2ReportDetailVo(String json) {
		return new Gson().fromJson(json, ReportDetailResponseVo.class);
	}
}
