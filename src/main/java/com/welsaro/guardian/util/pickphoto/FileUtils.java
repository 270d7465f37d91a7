/*
 * Saves a Bitmap as a JPEG in the app image directory and returns its path, or null on failure.
 */
package com.welsaro.guardian.util.pickphoto;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选图模块的文件操作
 */
public class FileUtils {

	/**
	 * 把图片以JPEG保存到应用的图片目录
	 * @return 文件路径, 保存失败时为null
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		// The directory comes from util.FileUtils, so its init must already have run. Saving under
		// an existing name overwrites that file.
		File f = new File(com.welsaro.guardian.util.FileUtils.getImagePath(), picName + ".jpg");
		try {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			// Compressed as JPEG at quality 90.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
