/*
 * Service that downloads the URL given in an ACTION_LOAD start intent to a file path, on a new
 * thread per request. When done it sends a local broadcast carrying the same url and filePath
 * extras: ACTION_SUCCESS only if the body was fully read and written, otherwise ACTION_ERROR. It
 * does not bind, and it is not restarted by the system after being killed.
 */
package com.welsaro.guardian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载心电包: 下载url到filePath，完成后发送本地广播(附带url和filePath)
 */
public class LoadDataService extends Service {

	public static final String ACTION_LOAD = "com.welsaro.doctor.service.loaddataservice.location";
	public static final String ACTION_SUCCESS = "com.welsaro.guardian.action_downlaod_file_success";
	public static final String ACTION_ERROR = "com.welsaro.guardian.action_downlaod_file_error";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Null intents and other actions are ignored.
		if (intent != null && ACTION_LOAD.equals(intent.getAction())) {
			final String url = intent.getStringExtra("url");
			final String filePath = intent.getStringExtra("filePath");
			new Thread() {
				public void run() {
					download(url, filePath);
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	private void download(String url, String filePath) {
		// Error is the default; only the success path below changes the action.
		Intent result = new Intent(ACTION_ERROR);
		try {
			// Paths that do not start with http are resolved against ServerRequest.base.
			HttpURLConnection conn = (HttpURLConnection) new URL(url.startsWith("http") ? url : ServerRequest.base + url).openConnection();
			conn.setConnectTimeout(20000);
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				// The whole body is held in memory before it is written out.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				File file = new File(filePath);
				FileUtils.writeToSdcard(file.getParent(), file.getName(), out.toByteArray());
				result.setAction(ACTION_SUCCESS);
			}
			conn.disconnect();
		} catch (Exception e) {
			Logger.e("LoadDataService", "download " + url + " failed: " + e);
		}
		// Sent on every outcome, including non-200 responses and exceptions, so receivers can
		// match the result by url and filePath.
		result.putExtra("url", url);
		result.putExtra("filePath", filePath);
		Utils.sendLocalReceiver(result);
	}
}
