/*
 * Static helpers for one shared progress dialog, a confirm/cancel alert and a remark-name dialog
 * that posts to the server. Only one progress dialog exists at a time: loadingDialog closes any
 * previous one before showing a new one, and dismissProgressDialog clears the field.
 */
package com.welsaro.guardian.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.welsaro.guardian.app.MyApp;
import com.welsaro.guardian.listener.RequestListener;
import com.welsaro.guardian.net.ServerRequest;
import com.welsaro.guardian.net.ServerRequest.UrlType;
import com.evnolor.util.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框管理
 */
public class MyDialogManager {

	/**
	 * The progress dialog currently showing, or null.
	 */
	private static ProgressDialog mProgressDialog;

	public interface DialogBtnListener {
		void onConfirm();
		void onCancel();
	}

	public static void loadingDialog(Context context, String msg) {
		// Closing the old dialog first stops two from stacking and keeps a showing dialog from
		// being orphaned when the field is overwritten.
		dismissProgressDialog();
		try {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(msg);
			// The back key can close it without a dismissProgressDialog call.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		} catch (Exception e) {
			// If building or showing the dialog fails, the field is reset so that there is nothing
			// left to dismiss.
			mProgressDialog = null;
		}
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * listener must be non-null. Either button closes the alert, as AlertDialog does by default,
	 * and then calls the matching method.
	 */
	public static AlertDialog showDialog(Context context, String msg, final DialogBtnListener listener) {
		return new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	/**
	 * 设置备注名: 确定后请求修改，成功时新备注作为请求的obj交给listener
	 */
	public static AlertDialog setRemarkDialog(final Context context, final String userId, final RequestListener listener) {
		final EditText edit = new EditText(context);
		edit.setHint("她/他是您的？");
		return new AlertDialog.Builder(context).setTitle("设置备注名").setView(edit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String remark = edit.getText().toString();
						// The dialog has already closed by this point, so an empty remark only
						// shows the toast and the user must open the dialog again.
						if (TextUtils.isEmpty(remark)) {
							MyToast.showToastShort(context, "备注名不能为空");
							return;
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", userId);
						// The guardian id is turned into a string by appending "".
						params.put("guardianUserId", MyApp.curGuardian.getGuardianUserId() + "");
						params.put("remark", remark);
						// The request fields are userId, guardianUserId and remark, posted to
						// UrlType.updateGuardianBindRemark.
						ServerRequest.requestPost(params, UrlType.updateGuardianBindRemark, listener, remark);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Safe to call with null or with a dialog that has already closed.
	 */
	public static void dismissDialog(AlertDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
