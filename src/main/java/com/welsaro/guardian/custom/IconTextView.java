/*
 * Draws a bitmap, named by the custom attribute iconSrc, before the text, scaled to the text
 * height and vertically centered. It then shifts the canvas right so that the TextView draws its
 * text after the icon.
 */
package com.welsaro.guardian.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * @描述 自定义一个带可以放置Icon图标的TextView
 */
public class IconTextView extends TextView {
	private final String namespace = "http://net.welsaro.mobile";
	private int resourceId = 0;
	private Bitmap mBitmap;
	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The value is 0 when the attribute is missing, so no bitmap is loaded and onDraw behaves
		// like a plain TextView.
		resourceId = attrs.getAttributeResourceValue(namespace, "iconSrc", 0);
		if (resourceId>0) {
			mBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap!=null) {
			Rect src=new Rect(),target=new Rect();
			src.left=0;
			src.top=0;
			src.right=mBitmap.getWidth();
			src.bottom=mBitmap.getHeight();
			int length=(int) getTextSize();
			target.left=0;
			// Example: text size 30, measured height 50 and a 60x40 bitmap give top 11, bottom 41
			// and right 30*1.5=45, so the text starts at x=47.
			target.top=(int) ((getMeasuredHeight()-getTextSize())/2)+1;/*+1 修正下偏差量*/
			target.bottom=target.top+length;
			target.right=(int) (length*((float)mBitmap.getWidth()/mBitmap.getHeight()));
			canvas.drawBitmap(mBitmap, src, target, getPaint());
			/*translate图片占的位置*/
			canvas.translate(target.right+2, 0);
		}
		super.onDraw(canvas);
	}

}
