/*
 * Static helpers for three unrelated jobs: opening another screen with optional extras, reading or
 * writing a whole text file as UTF-8, and reading the hardware address reported by the Wi-Fi
 * connection. They keep no state, and the file helpers never throw to the caller.
 */
package com.evnolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 常用工具: 界面跳转、文件缓存读写、设备地址
 */
public class JacenUtils {

	/**
	 * Extras are copied only when bundle is non-null. With isFinish true, the caller is finished
	 * right after the start request, so it leaves the back stack.
	 */
	public static void intentUI(Activity activity, Class<?> clazz, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(activity, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		if (isFinish) {
			activity.finish();
		}
	}

	/**
	 * Copies the file in 4096-byte chunks into memory and decodes the whole content as UTF-8. A
	 * missing file or any read error returns null instead of throwing, so callers must check for
	 * null.
	 */
	public static String readFromFile(String dir, String fileName) {
		try {
			FileInputStream in = new FileInputStream(new File(dir, fileName));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Creates the directory and its parents first so the open can succeed. Any existing file is
	 * overwritten rather than appended to, and failures are only printed.
	 */
	public static void writeToFile(String content, String dir, String fileName) {
		try {
			new File(dir).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
