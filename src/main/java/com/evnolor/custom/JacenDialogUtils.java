/*
 * Keeps at most one progress dialog in a shared static field. Each show first dismisses the
 * previous dialog, and dismiss clears the field, so repeated dismiss calls do nothing.
 */
package com.evnolor.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框: 同一时间只显示一个
 */
public class JacenDialogUtils {

	private static ProgressDialog mDialog;

	public static void showDialog(Context context, String msg) {
		dismissDialog();
		try {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage(msg);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		} catch (Exception e) {
			mDialog = null;
		}
	}

	public static void dismissDialog() {
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
