/*
 * Holds one image path and lazily decodes a thumbnail no larger than about 200 pixels per side,
 * then caches it. setBitmap can supply a thumbnail directly, and then no decoding happens.
 */
package com.welsaro.guardian.util.pickphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张图片: 本地路径及其缩略图
 */
public class ImageItem {

	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 没有缩略图时从imagePath解码一张缩小的
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the image size and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int sample = 1;
			// sample doubles until both sides divided by it are at most 200. For 1000×800, the
			// steps are 1, 2, 4, 8, giving a thumbnail of about 125×100. If the file can't be
			// read, sample stays 1.
			while (opts.outWidth / sample > 200 || opts.outHeight / sample > 200) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			// If decoding fails this is null, so the next call tries again.
			bitmap = BitmapFactory.decodeFile(imagePath, opts);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
