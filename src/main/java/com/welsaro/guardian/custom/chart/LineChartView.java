/*
 * Draws a line chart on a viewport measured in data units. onDraw stops on degenerate sizes,
 * otherwise draws vertical and horizontal grid lines, then axis labels, then each line's path, and
 * last every point on top. All drawing maps data to pixels through toX and toY, which stretch the
 * viewport between the plot margins with y growing upward. Touch handling uses the same mapping: a
 * horizontal drag shifts the viewport through drag and setViewPort, and a tap without drag reports
 * the nearest point to the click listener. The configuration setters only store values and
 * invalidate.
 */
package com.welsaro.guardian.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * 折线图: 在视口(viewPort，数据坐标)内画网格、坐标值和若干条线，点击某个点时回调。
 * 网格的水平方向间隔(horStep)沿x轴，垂直方向间隔(verStep)沿y轴；边距参数的顺序为 左、下、右、上。
 */
public class LineChartView extends View {

	/**
	 * Called from onTouchEvent with the tapped point and the line that owns it.
	 */
	public interface OnChartPointClickListener {
		void onPointClick(LinePoint point, Line line);
	}

	/**
	 * Lines draw in insertion order, so later lines paint over earlier ones.
	 */
	private ArrayList<Line> mLines = new ArrayList<Line>();
	/**
	 * Viewport bounds in data units. The defaults of 0 to 1 on both axes keep toX and toY defined
	 * before setViewPort is called.
	 */
	private float mLeft, mBottom, mRight = 1, mTop = 1;
	/**
	 * Grid steps in data units. A step of 0 or less turns off that direction's grid lines and its
	 * stepped value labels.
	 */
	private int mHorStep, mHorSubCount, mVerStep, mVerSubCount;
	private Paint mHorGridMain, mHorGridSub, mVerGridMain, mVerGridSub;
	private Paint mHorValuesPaint, mVerValuesPaint;
	private boolean mHorValuesEnabled = true, mVerValuesEnabled = true;
	private SparseArray<String> mHorValuesText;
	/**
	 * Each array is ordered left, bottom, right, top and is already in pixels.
	 */
	private float[] mVerValuesMargins, mHorValuesMargins, mViewPortMargins;
	private OnChartPointClickListener mListener;
	private float mDensity;
	/**
	 * Touch state: the x where the finger went down, the x of the previous move, and whether the
	 * gesture has passed the touch slop.
	 */
	private float mDownX, mLastX;
	private boolean mDragging;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mHorGridMain = gridPaint(0x55FFFFFF);
		mHorGridSub = gridPaint(0x22FFFFFF);
		mVerGridMain = gridPaint(0x55FFFFFF);
		mVerGridSub = gridPaint(0x22FFFFFF);
		mHorValuesPaint = textPaint();
		mVerValuesPaint = textPaint();
		mVerValuesMargins = dp(4, 0, 4, 0);
		mHorValuesMargins = dp(0, 4, 0, 0);
		// Default plot margins in dp: 32 left, 20 bottom, 12 right and 12 top. The value labels
		// are drawn inside this space.
		mViewPortMargins = dp(32, 20, 12, 12);
	}

	private Paint gridPaint(int color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		return p;
	}

	private Paint textPaint() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(0xFFFFFFFF);
		// Text is 10 sp, so it follows the user's font scale through scaledDensity.
		p.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		return p;
	}

	private float[] dp(float l, float b, float r, float t) {
		return new float[] { l * mDensity, b * mDensity, r * mDensity, t * mDensity };
	}

	/**
	 * Values are in data units. left must differ from right and bottom from top, or onDraw draws
	 * nothing.
	 */
	public void setViewPort(float left, float bottom, float right, float top) {
		mLeft = left;
		mBottom = bottom;
		mRight = right;
		mTop = top;
		invalidate();
	}

	/**
	 * horStep spaces vertical lines along x, and verStep spaces horizontal lines along y. Each sub
	 * count is the number of lighter lines between two main lines.
	 */
	public void setGridSize(int horStep, int horSubCount, int verStep, int verSubCount) {
		mHorStep = horStep;
		mHorSubCount = horSubCount;
		mVerStep = verStep;
		mVerSubCount = verSubCount;
		invalidate();
	}

	/** 水平网格线(y方向等距)的主线和子线画笔 */
	public void setHorizontalGridStyle(Paint main, Paint sub) {
		mHorGridMain = main;
		mHorGridSub = sub;
		invalidate();
	}

	/** 垂直网格线(x方向等距)的主线和子线画笔 */
	public void setVerticalGridStyle(Paint main, Paint sub) {
		mVerGridMain = main;
		mVerGridSub = sub;
		invalidate();
	}

	public void setVerValuesMarginsDP(int left, int bottom, int right, int top) {
		mVerValuesMargins = dp(left, bottom, right, top);
		invalidate();
	}

	public void setHorValuesMarginsDP(int left, int bottom, int right, int top) {
		mHorValuesMargins = dp(left, bottom, right, top);
		invalidate();
	}

	public void setViewPortMarginsDP(float left, float bottom, float right, float top) {
		mViewPortMargins = dp(left, bottom, right, top);
		invalidate();
	}

	public void setMainValuesStyle(Paint horValues, Paint verValues) {
		mHorValuesPaint = horValues;
		mVerValuesPaint = verValues;
		invalidate();
	}

	public void enableMainValues(boolean horValues, boolean verValues) {
		mHorValuesEnabled = horValues;
		mVerValuesEnabled = verValues;
		invalidate();
	}

	/** x轴上显示的文字，key为数据坐标x */
	public void setHorValuesText(SparseArray<String> texts) {
		// Keys are integer x values. When a map is set, its texts fully replace the numeric x
		// labels, and keys outside the viewport are skipped.
		mHorValuesText = texts;
		invalidate();
	}

	/**
	 * The Line is kept by reference, so points added to it later appear on the next redraw.
	 */
	public void addLine(Line line) {
		mLines.add(line);
		invalidate();
	}

	public void removeAllLines() {
		mLines.clear();
		invalidate();
	}

	public void setOnPointClickListener(OnChartPointClickListener listener) {
		mListener = listener;
	}

	/**
	 * The plot area in pixels is the view size minus the viewport margins.
	 */
	private float plotLeft() {
		return mViewPortMargins[0];
	}

	private float plotRight() {
		return getWidth() - mViewPortMargins[2];
	}

	private float plotTop() {
		return mViewPortMargins[3];
	}

	private float plotBottom() {
		return getHeight() - mViewPortMargins[1];
	}

	/**
	 * Linear map from data x to pixels. With a viewport of 0 to 10 and a plot from 40 to 440 px, x
	 * 2.5 lands at 140.
	 */
	private float toX(float x) {
		return plotLeft() + (x - mLeft) / (mRight - mLeft) * (plotRight() - plotLeft());
	}

	/**
	 * Same map for y, but measured up from plotBottom, because canvas y grows downward. A viewport
	 * of 0 to 100 on a plot from 20 to 220 px puts y 25 at 170.
	 */
	private float toY(float y) {
		return plotBottom() - (y - mBottom) / (mTop - mBottom) * (plotBottom() - plotTop());
	}

	/**
	 * Whole numbers print without a decimal part: 5.0 prints as 5, and 2.5 stays 2.5.
	 */
	private static String format(float v) {
		return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Guards the divisions in toX and toY, and skips drawing when the margins leave no plot
		// area.
		if (mRight == mLeft || mTop == mBottom || plotRight() <= plotLeft() || plotBottom() <= plotTop()) {
			return;
		}
		// The first call draws lines along x using the vertical-grid paints. The second draws
		// lines along y using the horizontal-grid paints.
		drawGrid(canvas, true, mHorStep, mHorSubCount, mLeft, mRight, mVerGridMain, mVerGridSub);
		drawGrid(canvas, false, mVerStep, mVerSubCount, mBottom, mTop, mHorGridMain, mHorGridSub);
		drawValues(canvas);
		for (Line line : mLines) {
			drawLine(canvas, line);
		}
		// Points get their own pass after every line, so no line's stroke covers another line's
		// markers.
		for (Line line : mLines) {
			for (LinePoint p : line.getPoints()) {
				drawPoint(canvas, p);
			}
		}
	}

	/** vertical为true时在x方向每step画一条竖线，否则在y方向每step画一条横线 */
	private void drawGrid(Canvas canvas, boolean vertical, int step, int subCount, float from, float to, Paint main, Paint sub) {
		if (step <= 0) {
			return;
		}
		// Starts at the first multiple of step at or above from, so lines sit on round data
		// values. From 3 with step 5, the first line is at 5.
		for (float v = (float) Math.ceil(from / step) * step; v <= to; v += step) {
			gridLine(canvas, vertical, v, main);
			// Sub-lines go only between two main lines that both fit. A subCount of 4 splits each
			// step into five equal parts, and none are drawn after the last main line.
			for (int i = 1; i <= subCount && v + step <= to; i++) {
				gridLine(canvas, vertical, v + step * i / (float) (subCount + 1), sub);
			}
		}
	}

	private void gridLine(Canvas canvas, boolean vertical, float v, Paint paint) {
		if (vertical) {
			canvas.drawLine(toX(v), plotTop(), toX(v), plotBottom(), paint);
		} else {
			canvas.drawLine(plotLeft(), toY(v), plotRight(), toY(v), paint);
		}
	}

	private void drawValues(Canvas canvas) {
		if (mVerValuesEnabled && mVerStep > 0) {
			mVerValuesPaint.setTextAlign(Paint.Align.LEFT);
			// Starts at the same multiples as drawGrid, so each y label lines up with a horizontal
			// grid line.
			for (float y = (float) Math.ceil(mBottom / mVerStep) * mVerStep; y <= mTop; y += mVerStep) {
				// Moving the baseline down by a third of the text size roughly centers the text on
				// its line. The min keeps the baseline above the bottom label margin.
				float py = Math.min(toY(y) + mVerValuesPaint.getTextSize() / 3, getHeight() - mVerValuesMargins[1]);
				// The max keeps a full text height below the top margin. The left margin is where
				// the text starts, because the text is left-aligned.
				canvas.drawText(format(y), mVerValuesMargins[0], Math.max(py, mVerValuesMargins[3] + mVerValuesPaint.getTextSize()), mVerValuesPaint);
			}
		}
		if (mHorValuesEnabled) {
			mHorValuesPaint.setTextAlign(Paint.Align.CENTER);
			// All x labels share one baseline, measured up from the view's bottom edge rather than
			// from the plot bottom.
			float baseline = getHeight() - mHorValuesMargins[1];
			// Custom texts take priority. Stepped numeric labels appear only when no map is set
			// and horStep is positive.
			if (mHorValuesText != null) {
				for (int i = 0; i < mHorValuesText.size(); i++) {
					horValue(canvas, mHorValuesText.keyAt(i), mHorValuesText.valueAt(i), baseline);
				}
			} else if (mHorStep > 0) {
				for (float x = (float) Math.ceil(mLeft / mHorStep) * mHorStep; x <= mRight; x += mHorStep) {
					horValue(canvas, x, format(x), baseline);
				}
			}
		}
	}

	private void horValue(Canvas canvas, float x, String text, float baseline) {
		// Labels outside the viewport are skipped, so labels scrolled away are not pinned to the
		// edges by the clamp below.
		if (x < mLeft || x > mRight) {
			return;
		}
		// Centered text is clamped to stay within the side margins. A label 30 px wide at toX 5,
		// with a left margin of 0, is drawn centered at 15.
		float half = mHorValuesPaint.measureText(text) / 2;
		float px = Math.max(toX(x), mHorValuesMargins[0] + half);
		px = Math.min(px, getWidth() - mHorValuesMargins[2] - half);
		canvas.drawText(text, px, baseline, mHorValuesPaint);
	}

	private void drawLine(Canvas canvas, Line line) {
		// Points in a Line are already sorted by x, so the path runs left to right.
		ArrayList<PointF> pts = new ArrayList<PointF>();
		for (LinePoint p : line.getPoints()) {
			pts.add(new PointF(toX(p.getX()), toY(p.getY())));
		}
		// An empty or single-point line has no segment to draw. Its marker is still drawn in the
		// point pass.
		if (pts.size() < 2) {
			return;
		}
		Path path = new Path();
		path.moveTo(pts.get(0).x, pts.get(0).y);
		int sub = line.getSmoothSubPoints();
		for (int i = 1; i < pts.size(); i++) {
			if (sub > 0) {
				// Catmull-Rom 样条: 用前后相邻的点决定切线
				PointF p0 = pts.get(Math.max(i - 2, 0)), p1 = pts.get(i - 1), p2 = pts.get(i), p3 = pts.get(Math.min(i + 1, pts.size() - 1));
				// At the ends, the missing neighbor is replaced by the endpoint itself, so the
				// curve still passes through the first and last points. Each segment is sampled at
				// t = s/sub for s from 1 to sub, so sub 4 samples 0.25, 0.5, 0.75 and 1, and t 1
				// lands exactly on p2.
				for (int s = 1; s <= sub; s++) {
					float t = s / (float) sub, t2 = t * t, t3 = t2 * t;
					path.lineTo(spline(p0.x, p1.x, p2.x, p3.x, t, t2, t3), spline(p0.y, p1.y, p2.y, p3.y, t, t2, t3));
				}
			} else {
				// Without smoothing, each point joins the previous one with a straight segment.
				path.lineTo(pts.get(i).x, pts.get(i).y);
			}
		}
		if (line.isFilled()) {
			// The fill copies the path and closes it down to plotBottom under the last and first
			// points. It is drawn before the stroke, so the line stays on top of its shading.
			Path fill = new Path(path);
			fill.lineTo(pts.get(pts.size() - 1).x, plotBottom());
			fill.lineTo(pts.get(0).x, plotBottom());
			fill.close();
			Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			fillPaint.setColor(line.getFilledColor());
			canvas.drawPath(fill, fillPaint);
		}
		canvas.drawPath(path, line.getPaint());
	}

	/**
	 * Catmull-Rom basis applied to one coordinate at a time. t 0 returns p1 and t 1 returns p2, so
	 * consecutive segments meet exactly at the data points.
	 */
	private static float spline(float p0, float p1, float p2, float p3, float t, float t2, float t3) {
		return 0.5f * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2 + (3 * p1 - p0 - 3 * p2 + p3) * t3);
	}

	/** 点的外形用描边画笔画出，内部用填充画笔；描边宽度为0时边框取半径的三分之一 */
	private void drawPoint(Canvas canvas, LinePoint p) {
		// The radius is stored in dp and converted here, so a radius of 5 at density 2 draws 10
		// px.
		float x = toX(p.getX()), y = toY(p.getY()), r = p.getRadius() * mDensity;
		if (p.isVisible()) {
			// The fill shape is drawn inset over the stroke shape, leaving a ring in the stroke
			// color. A radius of 6 with no stroke width gives a border of 2 and an inner fill of
			// radius 4.
			float border = p.getStrokePaint().getStrokeWidth() > 0 ? p.getStrokePaint().getStrokeWidth() : r / 3;
			shape(canvas, p.getType(), x, y, r, p.getStrokePaint());
			// The inner radius stops at zero when the border is wider than the point.
			shape(canvas, p.getType(), x, y, Math.max(r - border, 0), p.getFillPaint());
		}
		if (p.isTextVisible() && p.getText() != null) {
			Paint tp = p.getTextPaint();
			int align = p.getTextAlign();
			// Flags are tested bitwise, LEFT before RIGHT. LEFT puts the text left of the point,
			// so the paint aligns right at x - r. RIGHT does the reverse, and with neither flag
			// the text is centered on x.
			tp.setTextAlign((align & TextAlign.LEFT) != 0 ? Paint.Align.RIGHT
					: (align & TextAlign.RIGHT) != 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
			float tx = (align & TextAlign.LEFT) != 0 ? x - r : (align & TextAlign.RIGHT) != 0 ? x + r : x;
			// TOP puts the baseline a third of the text size above the point's edge, and BOTTOM
			// puts it one full text size below. With neither, the text sits roughly across the
			// center.
			float ty = (align & TextAlign.TOP) != 0 ? y - r - tp.getTextSize() / 3
					: (align & TextAlign.BOTTOM) != 0 ? y + r + tp.getTextSize() : y + tp.getTextSize() / 3;
			canvas.drawText(p.getText(), tx, ty, tp);
		}
	}

	/**
	 * Each shape fits a 2r square centered on the point. The square fills it, the triangle points
	 * up with its base on the bottom edge, and any other type draws a circle.
	 */
	private void shape(Canvas canvas, LinePoint.Type type, float x, float y, float r, Paint paint) {
		if (type == LinePoint.Type.SQUARE) {
			canvas.drawRect(x - r, y - r, x + r, y + r, paint);
		} else if (type == LinePoint.Type.TRIANGLE) {
			Path path = new Path();
			path.moveTo(x, y - r);
			path.lineTo(x + r, y + r);
			path.lineTo(x - r, y + r);
			path.close();
			canvas.drawPath(path, paint);
		} else {
			canvas.drawCircle(x, y, r, paint);
		}
	}

	/**
	 * 水平拖动时平移视口(宽度不变)，不超出各条线的x范围；未拖动而松手时选中离触点最近的点(水平距离不超过24dp)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts undragged. mLastX then tracks the previous move, so drag
			// receives the change since the last event.
			mDownX = mLastX = event.getX();
			mDragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging starts once horizontal movement passes the system touch slop. The parent is
			// then told not to intercept, so an enclosing scroll view or pager does not take over
			// the gesture.
			if (!mDragging && Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				drag(event.getX() - mLastX);
				mLastX = event.getX();
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP && !mDragging && mListener != null) {
			LinePoint best = null;
			Line bestLine = null;
			float bestDist = Float.MAX_VALUE;
			for (Line line : mLines) {
				for (LinePoint p : line.getPoints()) {
					float dx = toX(p.getX()) - event.getX(), dy = toY(p.getY()) - event.getY();
					// A point qualifies when its horizontal pixel distance is within 24 dp or
					// within its own radius, whichever is larger. Among qualifying points, the
					// smallest squared distance wins. At density 2, a point 30 px away
					// horizontally qualifies and one 60 px away does not.
					if (Math.abs(dx) <= Math.max(24 * mDensity, p.getRadius() * mDensity) && dx * dx + dy * dy < bestDist) {
						bestDist = dx * dx + dy * dy;
						best = p;
						bestLine = line;
					}
				}
			}
			if (best != null) {
				mListener.onPointClick(best, bestLine);
				// Redraws after the callback, so changes the listener made to the point, such as
				// its text, appear at once.
				invalidate();
			}
		}
		// The event is always consumed, so the later move and up events of the gesture keep coming
		// to this view.
		return true;
	}

	/** 视口随手指移动dx像素；已在线的x范围之外的一侧不再向外移 */
	private void drag(float dx) {
		// Finds the x range over every point. With no points, both bounds below collapse to the
		// current left edge, so the viewport does not move.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (Line line : mLines) {
			for (LinePoint p : line.getPoints()) {
				min = Math.min(min, p.getX());
				max = Math.max(max, p.getX());
			}
		}
		float width = mRight - mLeft;
		// Pixels become data units through the viewport width over the plot width. A finger moving
		// right shifts the viewport toward smaller x. The lower bound is the smallest point x, or
		// the current left if that is already further left.
		float left = Math.max(mLeft - dx / (plotRight() - plotLeft()) * width, Math.min(min, mLeft));
		// The left edge may not pass max - width, unless it is already beyond that. With points at
		// 0 to 20, a width of 10 and left at 8, a move toward larger x by 5 units gives 13, capped
		// to 10.
		left = Math.min(left, Math.max(max - width, mLeft));
		// Setting right to left + width keeps the viewport width fixed, and setViewPort also
		// triggers the redraw.
		setViewPort(left, mBottom, left + width, mTop);
	}
}
