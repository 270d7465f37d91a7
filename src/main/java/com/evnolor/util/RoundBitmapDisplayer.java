/*
 * Acts as a Universal Image Loader display step. It crops the loaded bitmap to a centered square,
 * masks it to a circle, and optionally strokes a ring on top. It then sets the result on the
 * ImageView and returns it.
 */
package com.evnolor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 显示圆形图片: 图片裁成圆形，外圈描一道边框
 */
public class RoundBitmapDisplayer implements BitmapDisplayer {

	private int mBorderColor;
	private int mBorderWidth;

	public RoundBitmapDisplayer(int borderColor, int borderWidth) {
		mBorderColor = borderColor;
		mBorderWidth = borderWidth;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
		// The output side is the shorter edge, so a 200x120 bitmap yields a 120x120 circle.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, size, size);
		canvas.drawOval(rect, paint);
		// SRC_IN keeps bitmap pixels only where the oval was already painted, so the oval must be
		// drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// This centers the crop: for 200x120, left is 40 and top is 0, so the source rectangle
		// spans x 40 to 160.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), rect, paint);
		if (mBorderWidth > 0) {
			Paint border = new Paint();
			border.setAntiAlias(true);
			border.setStyle(Paint.Style.STROKE);
			// Alpha is forced to full, so a color given without an alpha byte still draws opaque.
			border.setColor(0xFF000000 | mBorderColor);
			border.setStrokeWidth(mBorderWidth);
			// The radius shrinks by half the stroke so the ring stays inside the bitmap. Size 120
			// with width 6 gives radius 57, and the stroke covers 54 to 60.
			canvas.drawCircle(size / 2f, size / 2f, (size - mBorderWidth) / 2f, border);
		}
		imageView.setImageBitmap(output);
		return output;
	}
}
