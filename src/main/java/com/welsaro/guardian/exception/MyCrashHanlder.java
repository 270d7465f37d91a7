/*
 * Singleton that, once init has run, records each uncaught exception as a text report with the app
 * version, device model and SDK level, then hands the exception to the handler installed before
 * it. Reports are files named by timestamp with a .crash suffix, kept in a crash folder.
 * sendPreviousReportsToServer posts each report and deletes a file only when its upload succeeds,
 * so failed uploads remain for a later call. init must run before sendPreviousReportsToServer,
 * which reads mContext.
 */
package com.welsaro.guardian.exception;

import android.content.Context;
import android.os.Build;

import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Utils;
import com.evnolor.JacenUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 未捕获异常处理: 崩溃时保存报告，下次启动时发送到服务器
 */
public class MyCrashHanlder implements Thread.UncaughtExceptionHandler, RequestListener {

	private static final String CRASH_SUFFIX = ".crash";
	private static MyCrashHanlder instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized MyCrashHanlder getInstance() {
		if (instance == null) {
			instance = new MyCrashHanlder();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 再次初始化时不把自己当作默认处理器，否则一次崩溃会无限递归保存报告
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving runs before delegation because the previous handler may end the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		String report = "versionName=" + Utils.getVersionName(mContext) + "\nmodel=" + Build.MODEL
				+ "\nsdk=" + Build.VERSION.SDK_INT + "\n" + writer.toString();
		JacenUtils.writeToFile(report, getCrashPath(), System.currentTimeMillis() + CRASH_SUFFIX);
	}

	private String getCrashPath() {
		return FileUtils.getMntPath() + "/crash";
	}

	/**
	 * 发送以前没发送的报告，发送成功后删除
	 */
	public void sendPreviousReportsToServer() {
		// listFiles returns null when the folder is missing or unreadable; nothing is sent then.
		File[] files = new File(getCrashPath()).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().endsWith(CRASH_SUFFIX)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("sysType", "ANDROID");
				params.put("versionCode", Utils.getVersionCode(mContext) + "");
				params.put("errorContent", JacenUtils.readFromFile(getCrashPath(), file.getName()));
				// Each report is a separate request, and the File is passed as the tag so that
				// onSuccess knows which report to delete.
				ServerRequest.requestPost(params, UrlType.error_upload, this, file);
			}
		}
	}

	/**
	 * Only success deletes; the other callbacks are empty, so the report file is kept on any
	 * error.
	 */
	@Override
	public void onSuccess(UrlType type, String msg, JSONObject dataObj, Object obj) {
		((File) obj).delete();
	}

	@Override
	public void onFinish(UrlType type, Object obj) {
	}

	@Override
	public void onServerError(UrlType type, int status, String message, Object obj) {
	}

	@Override
	public void onConnectError(UrlType type, int status, String message, Throwable throwable, Object obj) {
	}

	@Override
	public void onStart(UrlType type, Object obj) {
	}
}
