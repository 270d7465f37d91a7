/*
 * Reads and writes single values in a named, private SharedPreferences file. A missing string
 * reads as "" and a missing boolean as false. Writes use commit, which writes to disk
 * synchronously on the calling thread.
 */
package com.welsaro.guardian.util;

import android.content.Context;

/**
 * SharedPreferences读写
 */
public class MySharedPrefs {

	public static String readString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean readBoolean(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void write(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void writeBoolean(Context context, String file, String key, boolean value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
