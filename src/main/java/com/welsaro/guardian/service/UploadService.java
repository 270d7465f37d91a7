/*
 * Uploads a head image in the background: a start intent with ACTION_UPLOAD_HEADIMG carries the
 * user id, guardian user id and file path, and each such intent spawns its own UpdateHeadImg
 * thread. The thread posts a multipart request to ServerRequest.HEADIMG and reports by system
 * broadcast, sending ACTION_UPLOAD_HEADIMG_SUCCESS with the returned fileUrl, or
 * ACTION_UPLOAD_HEADIMG_ERROR on a non-200 status or any exception. The service keeps no state
 * between uploads.
 */
package com.welsaro.guardian.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadService extends Service {

	/**
	 * Action that starts an upload; the two result actions below are what callers register a
	 * receiver for.
	 */
	public static final String ACTION_UPLOAD_HEADIMG = "com.guardian.service.upload_file";
	public static final String ACTION_UPLOAD_HEADIMG_SUCCESS = "com.guardian.service.upload_file_success";
	public static final String ACTION_UPLOAD_HEADIMG_ERROR = "com.guardian.service.upload_file_error";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null && intent.getAction() != null) {
			String action = intent.getAction();
			if (ACTION_UPLOAD_HEADIMG.equals(action)) {
				// Missing ids default to 0 and are sent as-is.
				int userId = intent.getIntExtra("userId", 0);
				int guardianUserId = intent
						.getIntExtra("guardianUserId", 0);

				String filePath = intent.getStringExtra("file");
				// The network call must stay off the main thread, so each request gets a new
				// thread and concurrent starts run in parallel.
				new UpdateHeadImg(userId, guardianUserId, filePath).start();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	class UpdateHeadImg extends Thread {
		private int userId;
		private int guardianUserId;
		private String filePath;

		private UpdateHeadImg(int userId, int guardianUserId, String filePath) {
			this.userId = userId;
			this.filePath = filePath;
			this.guardianUserId = guardianUserId;
		}

		/**
		 * Every outcome shuts down the client's connection manager so the thread leaves no
		 * connection open.
		 */
		@Override
		public void run() {
			Logger.i("upload", "upload filePath = " + filePath);
			HttpClient httpclient = new DefaultHttpClient();
			try {

				httpclient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);

				HttpPost httppost = new HttpPost(ServerRequest.HEADIMG);

				// A null path makes the File constructor throw NullPointerException, which the
				// catch reports as an error broadcast.
				File file = new File(filePath);

				MultipartEntity mpEntity = new MultipartEntity();

				ContentBody cbFile = new FileBody(file);
				mpEntity.addPart("file", cbFile);

				// Ids go as a "body" part holding JSON such as {"userId":5,"guardianUserId":7},
				// with key order depending on the HashMap.
				Map<String, Object> bean = new HashMap<String, Object>();
				bean.put("userId", userId);
				bean.put("guardianUserId", guardianUserId);
				Gson gson = new Gson();
				ContentBody body = new StringBody(gson.toJson(bean));
				mpEntity.addPart("body", body);
				httppost.setEntity(mpEntity);
				System.out.println("executing request "
						+ httppost.getRequestLine());
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();

				// A 200 with no entity still counts as success with an empty fileUrl, and a
				// missing fileUrl key also gives an empty string via optString; a body that isn't
				// JSON throws and becomes an error broadcast.
				if (response.getStatusLine().getStatusCode() == 200) {
					String json = "";
					String fileUrl = "";
					if (resEntity != null) {
						json = EntityUtils.toString(resEntity, "utf-8");
						JSONObject obj = new JSONObject(json);
						fileUrl = obj.optString("fileUrl");
					}
					if (resEntity != null) {
						// Releases whatever remains of the response stream before the connection
						// manager is shut down.
						resEntity.consumeContent();
					}

					Intent intent = new Intent(ACTION_UPLOAD_HEADIMG_SUCCESS);
					intent.putExtra("fileUrl", fileUrl);
					sendBroadcast(intent);
					httpclient.getConnectionManager().shutdown();
					Logger.i("upload", "receiver path = " + json);
				} else {
					Intent intent = new Intent(ACTION_UPLOAD_HEADIMG_ERROR);
					sendBroadcast(intent);
					httpclient.getConnectionManager().shutdown();
				}
			}

			catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent(ACTION_UPLOAD_HEADIMG_ERROR);
				sendBroadcast(intent);
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
