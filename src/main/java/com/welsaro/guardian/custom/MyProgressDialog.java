/*
 * A ProgressDialog that adds nothing to the platform constructor.
 */
package com.welsaro.guardian.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * @描述 加载动画Dialog
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}
}
