/*
 * Model for one chart series that LineChartView reads when drawing. It holds points kept sorted by
 * x as they are added, a stroke paint, and optional smoothing and fill settings. Setters return
 * this so calls can be chained, and the package-private getters are the ones the chart reads.
 */
package com.welsaro.guardian.custom.chart;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import java.util.ArrayList;

/**
 * 折线图中的一条线: 按x排序的点、线的画笔、可选的平滑和填充
 */
public class Line {
	private ArrayList<LinePoint> mPoints = new ArrayList<LinePoint>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Context mContext;
	private int mSmoothSubPoints;
	private boolean mFilled;
	private int mFilledColor = 0x33000000;

	public Line(Context context) {
		mContext = context;
		mPaint.setColor(0xFF33B5E5);
		mPaint.setStyle(Paint.Style.STROKE);
		// The default stroke is 2 dp. The context is kept so that every later width in dp can be
		// converted to pixels.
		setStrokeWidth(2);
	}

	public Line setColor(int color) {
		mPaint.setColor(color);
		return this;
	}

	/**
	 * 相邻两点之间插入subPoints段样条曲线
	 */
	public Line smoothLine(int subPoints) {
		mSmoothSubPoints = subPoints;
		return this;
	}

	int getSmoothSubPoints() {
		return mSmoothSubPoints;
	}

	public Line addPoint(LinePoint point) {
		// Scans back from the end past points with a larger x, so equal x values keep their
		// insertion order. Adding x 3 to [1, 4, 5] inserts at index 1, and adding in ascending
		// order costs one comparison.
		int i = mPoints.size();
		while (i > 0 && mPoints.get(i - 1).getX() > point.getX()) {
			i--;
		}
		mPoints.add(i, point);
		return this;
	}

	/**
	 * Returns the live list. Points added through it skip the sorted insert.
	 */
	public ArrayList<LinePoint> getPoints() {
		return mPoints;
	}

	public LinePoint getPoint(int index) {
		return mPoints.get(index);
	}

	public int getPointsCount() {
		return mPoints.size();
	}

	public Paint getPaint() {
		return mPaint;
	}

	public Line setFilled(boolean filled) {
		mFilled = filled;
		return this;
	}

	boolean isFilled() {
		return mFilled;
	}

	public Line setFilledColor(int color) {
		mFilledColor = color;
		return this;
	}

	int getFilledColor() {
		return mFilledColor;
	}

	/**
	 * The width is given in dp: at density 2, a 2 dp stroke becomes 4 px.
	 */
	public Line setStrokeWidth(float dp) {
		mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics()));
		return this;
	}
}
