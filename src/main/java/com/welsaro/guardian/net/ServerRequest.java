/*
 * Sends the app's HTTP calls to one backend through a single shared asynchronous client and turns
 * each JSON reply into callbacks on a RequestListener. Callers choose an endpoint with a UrlType
 * constant. getUrl maps it to a path under base or baseUrl and appends the current guardian's
 * token, and hideToken masks that token before the URL is logged. requestPost sends params as a
 * JSON body, requestGet sends them as query parameters, and requestUpload sends them as multipart
 * form data; each calls onStart first, then onFinish ahead of the outcome callback. downloadApk
 * fetches a file, stores it, and reports the result to a Handler as a Message.
 */
package com.welsaro.guardian.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.util.FileUtils;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.Utils;
import com.evnolor.util.MyToast;

import java.io.File;
import java.util.Map;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerRequest {
	
	/**
	 * One client instance serves every method here, so headers added to it stay on it for later
	 * calls until removeAllHeaders runs, which only requestUpload does before its post.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// Each request gets a context of its own over the client's shared one: on the shared one,
		// requests running at once overwrite each other's connection and can read one already released.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext built over httpContext reads through to the shared context for
			// attributes it lacks, while anything a request writes stays on its own copy.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};// 异步http请求

	/**
	 * Read from the "guardian.host" system property, or the default when it is unset; every
	 * address below is built from it when the class loads, so the property must be set before
	 * ServerRequest is first touched.
	 */
	public static final String HOST = System.getProperty("guardian.host", "app-guardian.example");// 服务器地址
	public static final int PORT_HTTP = 8103;
	public static final int PORT_CHAT = 18000;
	public static final int VIOP_PORT = 33666;
	public static String base = "http://" + HOST + ":" + PORT_HTTP;// 服务器http地址
	
	/**
	 * Holds only a path, unlike pay below, which is a full address.
	 */
	public static String  agreement = "/information/getRegisterProtocol.shtml";//协议
	
	/**
	 * Built from the same host and HTTP port as base, but as a full string of its own.
	 */
	public static String  pay = "http://"+ HOST + ":" + PORT_HTTP+ "/alipay/alipayNotifyUrl.shtml";//支付回调
	/** Rs */
	private static String baseUrl = base + "/services/rs";// 后端http接口地址
	
	/**
	 * Not derived from HOST, so setting the host property does not change this address.
	 */
	public static String VIOP_IP = "vod.example";// 视频服务地址
	
	/** 我的信息 */
	public static final String MYINFOURL = base + "/stat/getMyStatsEcgInfo.shtml?doctorId=";
	/** 修改用户头像 */
	public static final String HEADIMG = base + "/fileUtils/updateHeadImg.shtml";

	/**
	 * Values for Message.what sent by downloadApk: 2 after the file is stored, 3 after a failed
	 * download.
	 */
	public static final int MSG_TYPE_INSTALL_APK = 2;// 安装apk
	public static final int MSG_TYPE_INSTALL_APK_ERROR = 3;// 安装apk失败

	/**
	 * listener is called before any null check, so it must be non-null. Anything thrown inside the
	 * outer try, such as invalid array text under an "array_" key, is printed and swallowed after
	 * onStart has already run, and no further callback follows for that call.
	 */
	public static void requestPost(Map<String, String> params, final UrlType urlType, final RequestListener listener,
			final Object obj) {

		try {
			listener.onStart(urlType, obj);
			
			JSONObject objson = new JSONObject();
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> s : params.entrySet()) {
					String key = s.getKey();
					String value = s.getValue();
					// Keys with "array_" carry JSON array text, so {"array_ids":"[1,2]"} is sent
					// as {"ids":[1,2]}. replace removes every occurrence, not just the prefix:
					// "array_a_array_b" becomes "a_b". All other values are sent as JSON strings.
					if (key.startsWith("array_")) {
						key = key.replace("array_", "");
						JSONArray objs = new JSONArray(value);
						objson.put(key, objs);
					} else {
						objson.put(key, value);
					}
				}
			}
			// The body is the JSON object text encoded as UTF-8.
			StringEntity stringEntity = new StringEntity(objson.toString(), "UTF-8");
			final String url = getUrl(urlType);// 获取访问地址
			// Only the masked URL is logged; the real one with the token is what gets posted.
			final String logUrl = hideToken(url);
			Logger.i("wsc", "request url = " + logUrl + ", params = " + objson.toString());
			client.addHeader("charset", "UTF-8");
			client.addHeader("Content-Type", "application/json");
			// The 20000 ms connect timeout is set on the shared client, so it also applies to
			// later GET, upload and download calls.
			client.setConnectTimeout(20000);
			// MyApp.mContext is passed as the request's context, which the library uses to group
			// requests for later cancellation by context.
			client.post(MyApp.mContext, url, stringEntity, "application/json", new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode,Header[] headers, String responseString) {
					Logger.i("wsc", " onSuccess url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = "
							+ headers + ",responseString = \n " + responseString);
					if (listener != null) {
					}
					// onFinish runs before the reply is parsed, so a listener can close its
					// progress UI before it gets onSuccess or onServerError.
					listener.onFinish(urlType, obj);
					try {
						JSONObject objson = new JSONObject(responseString);
						// optInt yields 0 when "code" is missing, and optString yields "" for a
						// missing "message", so a reply without a code reaches onServerError with
						// code 0.
						int code = objson.optInt("code");
						String msg = objson.optString("message");
						if (code == 100000) {
							if (listener != null) {
								listener.onSuccess(urlType, msg, objson, obj);
							}
						} else {
							// Codes 100004 and 100005 bypass the listener: a toast is shown, MyApp
							// re-logs in and BaseActivity exits, and the listener receives only
							// the earlier onFinish.
							if (code == 100005 || code == 100004) {
								MyToast.showToastShort(MyApp.mContext, "登陆状态失效，请重新登陆。");
								MyApp.instance.reLogin();// 重新登陆
								BaseActivity.exit();// 退出
							} else {
								if (listener != null) {
									listener.onServerError(urlType, code, msg, obj);
								}
							}
						}
					} catch (Exception e) {
						// A body that is not a JSON object lands here and is reported as a server
						// error with code 404, even though the HTTP status was a success.
						e.printStackTrace();
						if (listener != null) {
							listener.onServerError(urlType, 404, "服务器内部错误", obj);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (listener != null) {
					}
					listener.onFinish(urlType, obj);
					// onConnectError receives the HTTP status and the raw response text, and the
					// log line is written after both callbacks.
					listener.onConnectError(urlType, statusCode, responseString, throwable, obj);
					Logger.e("wsc", "onFailure url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = " + headers
							+ ",responseString = \n " + responseString + ",throwable = " + throwable);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same callback order as requestPost, but there is no session check: codes 100004 and 100005
	 * go to onServerError like any other code that is not 100000. It sets no timeout itself and
	 * uses whatever an earlier call left on the shared client.
	 */
	public static void requestGet(Map<String, String> params, final UrlType urlType, final RequestListener listener,
			final Object obj) {

		try {
			listener.onStart(urlType, obj);
			// The map entries become query-string parameters that are added to the URL getUrl
			// returns.
			RequestParams requestParams = new RequestParams(params);
			final String url = getUrl(urlType);// 获取访问地址
			final String logUrl = hideToken(url);
			client.addHeader("charset", "UTF-8");
			client.addHeader("Content-Type", "application/json");
			client.get(MyApp.mContext, url, requestParams, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode,Header[] headers, String responseString) {
					Logger.i("wsc", " onSuccess url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = "
							+ headers + ",responseString = \n " + responseString);
					if (listener != null) {
					}
					listener.onFinish(urlType, obj);
					try {
						JSONObject objson = new JSONObject(responseString);
						int code = objson.optInt("code");
						String msg = objson.optString("message");
						if (code == 100000) {
							if (listener != null) {
								listener.onSuccess(urlType, msg, objson, obj);
							}
						} else {
							if (listener != null) {
								listener.onServerError(urlType, code, msg, obj);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							// A body that cannot be parsed as JSON is reported with code 404 and a
							// message asking the user to contact support.
							listener.onServerError(urlType, 404, "服务器内部错误，请联系客服！", obj);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (listener != null) {
					}
					listener.onFinish(urlType, obj);
					// The HTTP status and raw text are passed through unchanged; when no
					// connection was made, the status is whatever the library reports for that
					// case.
					listener.onConnectError(urlType, statusCode, responseString, throwable, obj);
					Logger.e("wsc", "onFailure url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = " + headers
							+ ",responseString = \n " + responseString + ",throwable = " + throwable);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * params must be non-null because its entries are iterated. File values become file parts and
	 * all other values go through put(String, Object). Unlike the other two methods, every
	 * listener call here is null-checked.
	 */
	public static void requestUpload(final Map<String, Object> params, final UrlType urlType, final RequestListener listener, final Object obj) {
		if (listener != null) {
			listener.onStart(urlType, obj);
		}
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// A failing put, such as a File the library cannot open, ends the call before anything
			// is sent: the listener gets onFinish and then onConnectError with status 0.
			try {
				
				if (e.getValue() instanceof File) {
					requestParams.put(e.getKey(), (File)e.getValue());
				} else {
					requestParams.put(e.getKey(), e.getValue());
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
				if (listener != null) {
					listener.onFinish(urlType, obj);
					listener.onConnectError(urlType, 0, "获取照片失败", e1, obj);
				}
				return;
			} 
		}
		final String url = getUrl(urlType);// 获取访问地址
		final String logUrl = hideToken(url);
		Logger.i("wsc", "request url = " + logUrl + ", params = " + requestParams);
		// Clearing the headers drops the JSON Content-Type added by requestPost and requestGet, so
		// it is not sent with the multipart body; those methods add their headers again on their
		// next call.
		client.removeAllHeaders();
		client.post(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A copy of each reply body is written to wsc.txt under FileUtils.getMntPath()
				// before it is logged or parsed.
				FileUtils.writeFileSdcard(FileUtils.getMntPath() +  "/wsc.txt", 
						new String(responseBody));
				Logger.i("wsc", " onSuccess url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = " + headers
						+ ",responseString = \n " + new String(responseBody));
				if (listener != null) {
					listener.onFinish(urlType, obj);
				}
				try {
					// new String(bytes) decodes with the platform default charset, which is UTF-8
					// on Android.
					JSONObject objson = new JSONObject(new String(responseBody));
					int code = objson.optInt("code");
					String msg = objson.optString("message");
					if (code == 100000) {
						if (listener != null) {
							listener.onSuccess(urlType, msg, objson, obj);
						}
					} else {
						// Same session handling as requestPost: codes 100004 and 100005 trigger
						// re-login and exit instead of a listener error.
						if (code == 100005 || code == 100004) {
							MyToast.showToastShort(MyApp.mContext, "登陆状态失效，请重新登陆。");
							MyApp.instance.reLogin();// 重新登陆
							BaseActivity.exit();// 退出
						} else {
							if (listener != null) {
								listener.onServerError(urlType, code, msg, obj);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onServerError(urlType, 404, "服务器内部错误,请联系客服！", obj);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (listener != null) {
					listener.onFinish(urlType, obj);
				}
				// responseBody is null when no reply body arrived, for example when the connection
				// itself failed; an empty string is then passed as the text.
				if (responseBody != null) {
					if (listener != null) {
						listener.onConnectError(urlType, statusCode, new String(responseBody), error, obj);
					}
					Logger.e("wsc", "onFailure url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = " + headers
							+ ",responseString = \n " + new String(responseBody) + ",throwable = " + error);
				} else {
					if (listener != null) {
						listener.onConnectError(urlType, statusCode, "", error, obj);
					}
					Logger.e("wsc", "onFailure url = " + logUrl + "\n,statusCode = " + statusCode + ",headers = " + headers
							+ ",responseString = \n " + null + ",throwable = " + error);
				}
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				//上传进度显示
				//bytesWritten 已上传大小
				//totalSize 总大小
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
				try {
					Logger.i("wsc", "onProgress bytesWritten = " + bytesWritten
							+ ",totalSize = " + totalSize + ",count = " + count);
					Bundle bundle = new Bundle();
					bundle.putInt("percent", count);
					// obj is passed on as the message id, so a non-null obj must be a String; any
					// other type throws inside this try and that progress broadcast is skipped.
					if (null != obj) {
						bundle.putString("msgId", (String) obj);
					}   
					// The broadcast bundle carries "percent" and, when obj is set, "msgId", so a
					// receiver can tell which upload the progress belongs to.
					Utils.intentAction(MyApp.mContext, "com.welsaro.guadian.chat.action_chat_refreush_percent", bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/** 下载apk */
	public static void downloadApk(final Handler handler, final String apkUrl, final ProgressDialog dialog) {
		// No token, headers or listener are involved here. The library buffers the whole file into
		// responseBody before onSuccess runs, and the dialog and handler must be non-null.
		client.get(apkUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				 if (dialog.getMax() != 0) {
					 dialog.setMax(totalSize);
				 }
				 // Progress is given in bytes, in the same unit as the totalSize passed to setMax.
				 dialog.setProgress(bytesWritten);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// The file name is the text after the last "/", so ".../files/app.apk" gives
				// "app.apk"; a URL with no "/" makes lastIndexOf return -1, and the whole URL
				// becomes the name.
				String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);

				// 写入sdcard
				FileUtils.writeToSdcard(FileUtils.APKPATH, fileName, responseBody);

				// 关闭进度条dialog
				dialog.dismiss();

				// 封装下载好的apk文件路径
				String apkPathName = FileUtils.APKPATH + "/" + fileName;

				// The handler receives what = 2 with the full stored path under "newApk";
				// installing the file is left to that handler.
				Message message = handler.obtainMessage();

				message.what = MSG_TYPE_INSTALL_APK;
				Bundle bundle = new Bundle();
				bundle.putString("newApk", apkPathName);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				// 关闭进度条dialog
				dialog.dismiss();

				// The failure message carries no data, only what = 3.
				Message message = handler.obtainMessage();
				message.what = MSG_TYPE_INSTALL_APK_ERROR;
				handler.sendMessage(message);

			}

		});

	}
	
	/**
	 * Each constant selects exactly one branch in getUrl. The comments give the feature each
	 * belongs to, and the order of the constants affects nothing here.
	 */
	public static enum UrlType {
		register, // 注册
		guardian_moblie_validate, // 验证手机号
		login, // 登陆
		newPassword_set, // 重置密码
		oganizingData,
		sysVersion_select,
		send_authCode,
		retrievePassword,
		retrievePasswordUpdate,
		updateUserMobile,
		verificationCode,
		getGuardianBindList,
		getGuardianBindUser,
		updateHeadimg,// 修改用户头像
		guardianBind,
		guardianUnwrap,
		updateGuardianBindRemark,
		updateGuardianBindEcgAlarm,
		getOnceEcgTestList, //心电数据	
		getFullDayEcgTestList,
		getOneEcgTest,
		getOnceEcgDiagnoseList,//心电诊断
		getFullDayEcgDiagnoseList,
		getOneEcgDiagnose,
		getHeartRateStatistics,
		getOneDayHeartRateList,
		bloodPressureList,//血压
		bloodPressureDetail,
		getBooldPressureStatistics,
		searchMultParamers,//多参数
		getOneMultParamers,
		watchReportTest,//检测报告
		watchReportReport,//检测报告
		watchReportReportInfo,//检测报告
		watchReportTestItem,//检测报告
		text_hospital,//图文问诊 获取医院列表
		text_dept,//图文问诊 获取科室
		text_doctorlevel,//图文问诊 获取医生级别
		text_disease_submit,//图文问诊 病情申述
		text_pay,//图文问诊 支付
		text_balance_select,
		text_paybycode,
		text_record,//图文问诊 问诊记录列表
		video_hospital,//视频问诊 获取医院
		video_dept,//视频问诊 获取科室
		video_doctorlevel,//视频问诊 获取医生级别
		video_doctor,//视频问诊 医生列表&查询可预约的医生列表
		video_daterange_select,//视频问诊 时间轴
		video_doctor_details,  //视频问诊及指导建议 医生详情页
		video_record_create,//视频问诊 订单ID生成
		video_submit,// 视频问诊订单最终提交
		video_pay,//视频问诊 支付
		video_record_list,//视频问诊 问诊记录列表
		video_balance_select,
		video_auditopinion_select,
		video_furtherInformation_submit,
		video_hospitalDeptType,// 视频问诊热门科室
		outPatient_doctor_list,
		uploadDatumFile,// 上传文件
		product_list,
		product_packageList,
		getGuardianHotboomList,
		getGuardianHotboomUserList,
		deleteGuardianHotboom,
		createGuardianHotboom,
		alipayConfig,
		guardianhotboomDetail,
		getInformation,
		/**
		 * Maps to a path under videoOutPatient, next to the other video consultation endpoints.
		 */
		expert_outcall_time,
		/**崩溃日志上传*/
		error_upload,
		/**收货地址*/
		createConsignee,
		updateConsignee,
		deleteConsignee,
		selectConsignee,
		cardRecharge//充值卡充值
	}

	/** 日志中隐藏token */
	private static String hideToken(String url) {
		// "a?token=abc&b=1" becomes "a?token=***&b=1". Any parameter whose name ends in "token" is
		// masked too, since "xtoken=v" also matches the pattern.
		return url.replaceAll("token=[^&]*", "token=***");
	}

	/**
	 * Returns the full request address, checking the constants one by one with equals. A null or
	 * unmatched type leaves url as "", and the token may still be appended to that empty string.
	 */
	private static String getUrl(UrlType urlType) {

		String url = "";

		if (UrlType.register.equals(urlType)) {
			url = baseUrl + "/guardian/register";
		} else if (UrlType.guardian_moblie_validate.equals(urlType)) {
			url = baseUrl + "/guardian/register/mobile/validate";
		} else if (UrlType.login.equals(urlType)) {
			url = baseUrl + "/guardian/login";
		} else if (UrlType.newPassword_set.equals(urlType)) {
			url = baseUrl + "/guardian/retrievePassword/newPassword/set";
		} else if (UrlType.oganizingData.equals(urlType)) {
			url = baseUrl + "/guardian/organizingData";
		} else if (UrlType.sysVersion_select.equals(urlType)) {
			url = baseUrl + "/sysVersion/versionSelect";
		} else if (UrlType.send_authCode.equals(urlType)) {
			url = baseUrl + "/authCode/send";
		} else if (UrlType.retrievePassword.equals(urlType)) {
			url = baseUrl + "/guardian/retrievePassword";
		} else if (UrlType.retrievePasswordUpdate.equals(urlType)) {
			url = baseUrl + "/guardian/retrievePasswordUpdate";
		} else if (UrlType.updateUserMobile.equals(urlType)) {
			url = baseUrl + "/guardian/updateUserMobile";
		} else if (UrlType.verificationCode.equals(urlType)) {
			url = baseUrl + "/guardian/validateVerificationCode";
		} else if (UrlType.getGuardianBindList.equals(urlType)) {
			url = baseUrl + "/guardianbind/getGuardianBindList";
		} else if (UrlType.getGuardianBindUser.equals(urlType)) {
			url = baseUrl + "/guardianbind/getGuardianBindUsers";
		} else if (UrlType.updateHeadimg.equals(urlType)) {
			// This branch and uploadDatumFile build on base rather than baseUrl, so they point at
			// .shtml endpoints outside the /services/rs prefix.
			url = base + "/fileUtils/updateHeadimg.shtml";
		} else if (UrlType.guardianBind.equals(urlType)) {
			url = baseUrl + "/guardianbind/guardianBind";
		} else if (UrlType.guardianUnwrap.equals(urlType)) {
			url = baseUrl + "/guardianbind/guardianUnwrap";
		} else if (UrlType.updateGuardianBindRemark.equals(urlType)) {
			url = baseUrl + "/guardianbind/updateGuardianBindRemark";
		} else if (UrlType.updateGuardianBindEcgAlarm.equals(urlType)) {
			url = baseUrl + "/guardianbind/updateGuardianBindEcgAlarm";
		} else if (UrlType.getOnceEcgTestList.equals(urlType)) {
			url = baseUrl + "/ecg/getOnceEcgTestList";
		} else if (UrlType.getFullDayEcgTestList.equals(urlType)) {
			url = baseUrl + "/ecg/getFullDayEcgTestList";
		} else if (UrlType.getOneEcgTest.equals(urlType)) {
			url = baseUrl + "/ecg/getOneEcgTest";
		} else if (UrlType.getOnceEcgDiagnoseList.equals(urlType)) {
			url = baseUrl + "/ecg/getOnceEcgDiagnoseList";
		} else if (UrlType.getFullDayEcgDiagnoseList.equals(urlType)) {
			url = baseUrl + "/ecg/getFullDayEcgDiagnoseList";
		} else if (UrlType.getOneEcgDiagnose.equals(urlType)) {
			url = baseUrl + "/ecg/getOneEcgDiagnose";
		} else if (UrlType.getHeartRateStatistics.equals(urlType)) {
			url = baseUrl + "/ecg/getHeartRateStatistics";
		} else if (UrlType.getOneDayHeartRateList.equals(urlType)) {
			url = baseUrl + "/ecg/getOneDayHeartRateList";
		} else if (UrlType.bloodPressureList.equals(urlType)) {
			url = baseUrl + "/bloodPressure/list";
		} else if (UrlType.bloodPressureDetail.equals(urlType)) {
			url = baseUrl + "/bloodPressure/detail";
		} else if (UrlType.getBooldPressureStatistics.equals(urlType)) {
			url = baseUrl + "/bloodPressure/getBooldPressureStatistics";
		} else if (UrlType.searchMultParamers.equals(urlType)) {
			url = baseUrl + "/multParamers/searchMultParamers";
		} else if (UrlType.getOneMultParamers.equals(urlType)) {
			url = baseUrl + "/multParamers/getOneMultParamers";
		} else if (UrlType.text_hospital.equals(urlType)) {
			url = baseUrl + "/textOutPatient/hospital/select";
		} else if (UrlType.text_dept.equals(urlType)) {
			url = baseUrl + "/textOutPatient/dept/select";
		} else if (UrlType.text_doctorlevel.equals(urlType)) {
			url = baseUrl + "/textOutPatient/doctorlevel/select";
		} else if (UrlType.text_balance_select.equals(urlType)) {
			url = baseUrl + "/textOutPatient/balance/select";
		} else if (UrlType.text_disease_submit.equals(urlType)) {
			url = baseUrl + "/textOutPatient/disease/submit";
		} else if (UrlType.text_pay.equals(urlType)) {
			url = baseUrl + "/textOutPatient/pay";
		} else if (UrlType.text_paybycode.equals(urlType)) {
			url = baseUrl + "/textOutPatient/payByPrivilegeCode";
		} else if (UrlType.text_record.equals(urlType)) {
			url = baseUrl + "/textOutPatient/record/list";
		} else if (UrlType.video_hospital.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/hospital/select";
		} else if (UrlType.video_dept.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/dept/select";
		} else if (UrlType.video_doctorlevel.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/doctorlevel/select";
		} else if (UrlType.video_doctor.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/doctor/list";
		} else if (UrlType.video_daterange_select.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/daterange/select";
		} else if (UrlType.video_doctor_details.equals(urlType)){
			url = baseUrl + "/videoOutPatient/doctor/detail";
		} else if (UrlType.video_record_create.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/record/create";
		} else if (UrlType.video_submit.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/disease/submit";
		} else if (UrlType.video_pay.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/pay";
		} else if (UrlType.video_record_list.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/record/list";
		} else if (UrlType.video_balance_select.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/balance/select";
		} else if (UrlType.video_auditopinion_select.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/auditopinion/select";
		} else if (UrlType.video_furtherInformation_submit.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/furtherInformation/submit";
		} else if (UrlType.video_hospitalDeptType.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/hospitalDeptType/select";
		}  else if (UrlType.watchReportTest.equals(urlType)) {
			url = baseUrl + "/watchReport/searchTestData";
		} else if (UrlType.watchReportReport.equals(urlType)) {
			url = baseUrl + "/watchReport/searchReportData";
		} else if (UrlType.watchReportReportInfo.equals(urlType)) {
			url = baseUrl + "/watchReport/getReportInfo";
		} else if (UrlType.watchReportTestItem.equals(urlType)) {
			url = baseUrl + "/watchReport/getTestDataItem";
		} else if (UrlType.uploadDatumFile.equals(urlType)) {
			url = base + "/fileUtils/uploadDatumFile.shtml";
		} else if (UrlType.outPatient_doctor_list.equals(urlType)) {
			url = baseUrl + "/outPatient/doctor/list";
		} else if (UrlType.expert_outcall_time.equals(urlType)) {
			url = baseUrl + "/videoOutPatient/outCallDoctor/list";
		} else if (UrlType.product_list.equals(urlType)) {
			url = baseUrl + "/product/list";
		} else if (UrlType.product_packageList.equals(urlType)) {
			url = baseUrl + "/product/package/list";
		} else if (UrlType.getGuardianHotboomList.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/getGuardianHotboomList";
		} else if (UrlType.getGuardianHotboomUserList.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/getGuardianHotboomUserList";
		} else if (UrlType.deleteGuardianHotboom.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/deleteGuardianHotboom";
		} else if (UrlType.createGuardianHotboom.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/create";
		} else if (UrlType.guardianhotboomDetail.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/detail";
		} else if (UrlType.getInformation.equals(urlType)) {
			url = baseUrl + "/information/getInformation";
		} else if (UrlType.alipayConfig.equals(urlType)) {
			url = baseUrl + "/guardian/alipay/getConfig";
		} else if (UrlType.createConsignee.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/createConsignee";
		} else if (UrlType.updateConsignee.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/updateConsignee";
		} else if (UrlType.deleteConsignee.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/deleteConsignee";
		} else if (UrlType.selectConsignee.equals(urlType)) {
			url = baseUrl + "/guardianhotboom/selectConsignee";
		} else if (UrlType.cardRecharge.equals(urlType)) {
			url = baseUrl + "/card/recharge";
		} else if (UrlType.error_upload.equals(urlType)) {
			url = baseUrl + "/appError/upload";
		}
		
		// The token is added only when a guardian is logged in with a non-empty token, for example
		// ".../guardian/login?token=t". "?" opens the query because none of the paths above carry
		// one.
		if (null != MyApp.curGuardian && !TextUtils.isEmpty(MyApp.curGuardian.getToken())) {
			url = url.concat("?token=" + MyApp.curGuardian.getToken());
		}

		return url;
	}
}
