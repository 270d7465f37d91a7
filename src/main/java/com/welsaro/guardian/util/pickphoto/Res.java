/*
 * Keeps a static Context, set by init, for the image-picking code.
 */
package com.welsaro.guardian.util.pickphoto;

import android.content.Context;

/**
 * 选图模块使用的上下文
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}
}
