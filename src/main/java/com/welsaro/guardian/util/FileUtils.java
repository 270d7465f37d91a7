/*
 * Sets up the app's directory paths under the external files directory, falling back to the
 * internal files directory, and creates them. init must run before any getter or path field is
 * used, since the fields stay null until then. Only the ECG path ends with "/", so callers can
 * append a file name to it directly.
 */
package com.welsaro.guardian.util;

import com.welsaro.guardian.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 应用文件目录
 */
public class FileUtils {

	public static String ROOTPATH;
	public static String CACHEPATH;
	public static String APKPATH;
	private static String IMAGEPATH;
	private static String ECGPATH;

	public static void init() {
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// fallback.
		File root = MyApp.mContext.getExternalFilesDir(null);
		if (root == null) {
			root = MyApp.mContext.getFilesDir();
		}
		ROOTPATH = root.getAbsolutePath();
		CACHEPATH = mkdir(ROOTPATH + "/cache");
		APKPATH = mkdir(ROOTPATH + "/apk");
		IMAGEPATH = mkdir(ROOTPATH + "/image");
		ECGPATH = mkdir(ROOTPATH + "/ecg") + "/";
	}

	private static String mkdir(String path) {
		// The mkdirs result is ignored, so the path is returned whether or not the directory
		// exists.
		new File(path).mkdirs();
		return path;
	}

	public static String getMntPath() {
		return ROOTPATH;
	}

	public static String getImagePath() {
		return IMAGEPATH;
	}

	public static String getEcgPath() {
		return ECGPATH;
	}

	public static void writeFileSdcard(String path, String content) {
		// Splits a full path into its parent directory and file name, and writes the string using
		// the platform default charset.
		writeToSdcard(new File(path).getParent(), new File(path).getName(), content.getBytes());
	}

	public static void writeToSdcard(String dir, String fileName, byte[] data) {
		try {
			new File(dir).mkdirs();
			// An existing file is overwritten. Any exception is printed and swallowed, so callers
			// get no sign of failure.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
