/*
 * Builds a full-screen overlay through Builder and attaches it to the activity's decor view after
 * an optional delay. Each frame it paints a mask colour into an offscreen bitmap and clears a
 * circle or rectangle around the target. It then draws that bitmap, with the text box placed above
 * or below the hole. Touches on the hole, the dismiss button, or the mask are routed to the click
 * listener or to hide. A single-use id is recorded in shared preferences when the overlay is
 * attached, and later shows with that id return early.
 */
package com.welsaro.guardian.custom.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsaro.guardian.custom.materialshowcaseview.shape.CircleShape;
import com.welsaro.guardian.custom.materialshowcaseview.shape.RectangleShape;
import com.welsaro.guardian.custom.materialshowcaseview.shape.Shape;
import com.welsaro.guardian.custom.materialshowcaseview.target.Target;
import com.welsaro.guardian.custom.materialshowcaseview.target.ViewTarget;

/**
 * 引导提示: 遮罩盖住整个界面，只露出目标控件，并显示说明文字。
 * 点在目标上回调 onClick(x, y)，点说明下的按钮或(setDismissOnTouch时)点遮罩别处回调 onClick(View)；
 * 没有监听时这两种点击都关闭提示。singleUse 的提示显示过一次后不再出现。
 */
public class MaterialShowcaseView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Preferences file for single-use flags, stored under keys "status_" plus the showcase id.
	 */
	private static final String PREFS_NAME = "material_showcaseview_prefs";
	/**
	 * Pixels added around the target for the cleared hole, the touch area, and the gap to the text
	 * box.
	 */
	private static final int PADDING = 10;

	private Target mTarget;
	private Shape mShape;
	private boolean mRectangle;
	/**
	 * Translucent black unless setMaskColour changes it.
	 */
	private int mMaskColour = 0xB3000000;
	private long mDelay;
	private boolean mDismissOnTouch;
	private String mSingleUseId;
	private OnShowCaseClickListener mClickListener;

	private LinearLayout mContentBox;
	private TextView mContentTextView;
	private TextView mDismissTextView;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mEraser;
	/**
	 * Created with the constructing thread's looper; it runs the delayed show and is cleared by
	 * hide.
	 */
	private Handler mHandler = new Handler();

	public MaterialShowcaseView(Context context) {
		super(context);
		// FrameLayout skips onDraw by default; without this the mask would never be drawn.
		setWillNotDraw(false);
		setOnTouchListener(this);

		mContentBox = new LinearLayout(context);
		mContentBox.setOrientation(LinearLayout.VERTICAL);
		mContentBox.setGravity(Gravity.CENTER_HORIZONTAL);
		mContentBox.setPadding(24, 16, 24, 16);
		mContentTextView = new TextView(context);
		mContentTextView.setTextColor(Color.WHITE);
		mContentTextView.setTextSize(18);
		mDismissTextView = new TextView(context);
		mDismissTextView.setTextColor(Color.WHITE);
		mDismissTextView.setTextSize(18);
		mDismissTextView.setPadding(16, 16, 16, 16);
		mDismissTextView.setVisibility(View.GONE);
		mDismissTextView.setOnClickListener(this);
		mContentBox.addView(mContentTextView);
		mContentBox.addView(mDismissTextView);
		addView(mContentBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mEraser = new Paint(Paint.ANTI_ALIAS_FLAG);
		mEraser.setColor(Color.WHITE);
		// CLEAR mode sets covered pixels to transparent, so drawing a shape with this paint
		// punches a hole in the mask; the colour has no effect.
		mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public void setShowCaseClickListener(OnShowCaseClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * 关闭提示 (还在等待显示时取消显示)
	 */
	public void hide() {
		// Cancels a show still waiting on its delay, then detaches if already shown.
		mHandler.removeCallbacksAndMessages(null);
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	private MaterialShowcaseView show(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Already shown once under this id: nothing is scheduled, and the returned view is never
		// attached.
		if (mSingleUseId != null && prefs.getBoolean("status_" + mSingleUseId, false)) {
			return this;
		}
		// Posted even with zero delay, so attaching always happens later, after show returns.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// If the activity is finishing, the overlay is not attached and the single-use
				// flag stays unset.
				if (activity.isFinishing()) {
					return;
				}
				// The shape is sized from the target's bounds at attach time; onDraw resizes it
				// each frame.
				mShape = mRectangle ? new RectangleShape(mTarget) : new CircleShape(mTarget);
				((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
						new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				if (mSingleUseId != null) {
					// commit writes synchronously; the flag is recorded only after the overlay is
					// attached.
					prefs.edit().putBoolean("status_" + mSingleUseId, true).commit();
				}
			}
		}, mDelay);
		return this;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 目标在上半屏时说明放在目标下面，否则放在上面
		Rect bounds = mTarget.getBounds();
		int height = mContentBox.getMeasuredHeight();
		// Example with height 1000: a target centred at 300 with bottom 350 puts the box at 360. A
		// target centred at 800 with top 750 and a box height of 200 puts it at 540.
		int y = bounds.centerY() < getHeight() / 2 ? bounds.bottom + PADDING : bounds.top - PADDING - height;
		mContentBox.layout(0, y, getWidth(), y + height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// The bitmap is reallocated only when the view size changes.
		if (mBitmap == null || mBitmap.getWidth() != getWidth() || mBitmap.getHeight() != getHeight()) {
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
		}
		// Clearing first removes the previous frame's hole, since the hole is erased, not painted.
		mBitmap.eraseColor(Color.TRANSPARENT);
		mCanvas.drawColor(mMaskColour);
		mShape.updateTarget(mTarget);
		Point point = mTarget.getPoint();
		mShape.draw(mCanvas, mEraser, point.x, point.y, PADDING);
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			Rect hole = mTarget.getBounds();
			// The touch area is the target rectangle grown by PADDING on each side, even for a
			// circle.
			hole.inset(-PADDING, -PADDING);
			if (hole.contains(x, y)) {
				// A hole tap goes to the listener. Without a listener it hides only when
				// dismiss-on-touch is set, and otherwise does nothing.
				if (mClickListener != null) {
					mClickListener.onClick(x, y);
				} else if (mDismissOnTouch) {
					hide();
				}
			} else if (mDismissOnTouch) {
				// A tap on the mask outside the hole is handled like the dismiss button.
				onClick(this);
			}
		}
		// 遮罩挡住下面的界面
		return true;
	}

	@Override
	public void onClick(View v) {
		// Reached from the dismiss button and from mask taps; a listener replaces the default
		// hide.
		if (mClickListener != null) {
			mClickListener.onClick(v);
		} else {
			hide();
		}
	}

	/**
	 * Each builder owns one overlay and writes its fields directly. setTarget must be called
	 * before show, since layout, drawing and touch handling all read mTarget.
	 */
	public static class Builder {
		private final Activity mActivity;
		private final MaterialShowcaseView mShowcaseView;

		public Builder(Activity activity) {
			mActivity = activity;
			mShowcaseView = new MaterialShowcaseView(activity);
		}

		public Builder setTarget(View target) {
			mShowcaseView.mTarget = new ViewTarget(target);
			return this;
		}

		public Builder setDismissText(String dismissText) {
			mShowcaseView.mDismissTextView.setText(dismissText);
			// Null or empty text hides the button.
			mShowcaseView.mDismissTextView.setVisibility(TextUtils.isEmpty(dismissText) ? View.GONE : View.VISIBLE);
			return this;
		}

		public Builder setContentText(String contentText) {
			mShowcaseView.mContentTextView.setText(contentText);
			return this;
		}

		public Builder setDelay(int delayMillis) {
			mShowcaseView.mDelay = delayMillis;
			return this;
		}

		/**
		 * 只显示一次: showcaseID 记在偏好里
		 */
		public Builder singleUse(String showcaseID) {
			mShowcaseView.mSingleUseId = showcaseID;
			return this;
		}

		public Builder setMaskColour(int maskColour) {
			mShowcaseView.mMaskColour = maskColour;
			return this;
		}

		public Builder withRectangleShape(boolean rectangle) {
			mShowcaseView.mRectangle = rectangle;
			return this;
		}

		public Builder setDismissOnTouch(boolean dismissOnTouch) {
			mShowcaseView.mDismissOnTouch = dismissOnTouch;
			return this;
		}

		public MaterialShowcaseView show() {
			return mShowcaseView.show(mActivity);
		}
	}
}
