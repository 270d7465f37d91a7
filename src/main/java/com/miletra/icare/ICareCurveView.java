/*
 * Custom ImageView that draws a grey frame with a midline. Once any measurement is stored, it also
 * draws blue mirrored baseline curves and red limit curves for the first stored tag, then one blue
 * curve per measurement, lifted from the midline by its value. Every curve is a new CurveSeries
 * spanning the inner width, so points never carry over between draws.
 */
package com.miletra.icare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class ICareCurveView extends ImageView {
	
	public static int BASE_VIEW_OFFSET=5;
	public static int MAX_LINE_OFFSET=3;
	private final Paint mPaint=new Paint();
	
	private ArrayList<ICareMeasureData> mMeasureData=new ArrayList<ICareMeasureData>();

	public ICareCurveView(Context context,AttributeSet attributes){
		super(context,attributes);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.argb(255, 134, 134, 134));
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		int left=0;
		int right=getWidth();
		int top=0;
		int bottom=getHeight();
		
		// Everything is drawn inside a frame inset by BASE_VIEW_OFFSET pixels on each side.
		drawBorder(canvas,left+BASE_VIEW_OFFSET,top+BASE_VIEW_OFFSET,
				right-BASE_VIEW_OFFSET,
				bottom-BASE_VIEW_OFFSET);
		
		if(mMeasureData.size()>0)
			drawBaseLine(canvas,left+BASE_VIEW_OFFSET,top+BASE_VIEW_OFFSET,
					right-BASE_VIEW_OFFSET,bottom-BASE_VIEW_OFFSET);
		//draw sub
		for(ICareMeasureData subData:mMeasureData){
			drawDataLine(canvas,left+BASE_VIEW_OFFSET,top+BASE_VIEW_OFFSET,
					right-BASE_VIEW_OFFSET,
					bottom-BASE_VIEW_OFFSET,
					subData);
		}
	}
	
	private void drawBorder(Canvas canvas,int left,int top,int right,int bottom){
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, top, right, top, mPaint);
		canvas.drawLine(right, top, right, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		
		canvas.drawLine(left, (bottom+top)/2, right, (bottom+top)/2, mPaint);
	}
	
	private void drawDataLine(Canvas canvas,int left,int top,
			int right,int bottom,ICareMeasureData measureData){
		CurveSeries series=new CurveSeries();
        series.setScaleCalcX(right-left);
        series.setDirect(CurveSeries.CURVE_DIRECT_UP);
        series.SetMeasureItem(measureData);
        series.setLineColor(Color.BLUE);	
        series.setABS(true);
        // Abs mode with upward direction keeps the curve above its offset line, which
        // getMeasureYOffset computes against the frame's upper half only.
        series.setOffset(getMeasureYOffset(measureData.getValue(),top,(bottom+top)/2),left);
        series.draw(canvas);
	}
	
	private void drawBaseLine(Canvas canvas,int left,int top,int right,int bottom){
		ICareMeasureData baseData=new ICareMeasureData();
		baseData.setTag(mMeasureData.get(0).getTag());
		// Only the tag of baseData shapes the curve; CurveSeries does not read the value set here.
		baseData.setValue(0);
		CurveSeries series=new CurveSeries();
        series.setScaleCalcX(right-left);
        series.setDirect(CurveSeries.CURVE_DIRECT_UP);
        series.SetMeasureItem(baseData);
        series.setLineColor(Color.BLUE);	
        // Two non-abs curves at the midline, one flipped by direction, form a mirrored pair.
        series.setOffset((top+bottom)/2,left);
        series.draw(canvas);
        
        series=new CurveSeries();
        series.setScaleCalcX(right-left);
        series.setDirect(CurveSeries.CURVE_DIRECT_DOWN);
        series.SetMeasureItem(baseData);
        series.setLineColor(Color.BLUE);	
        series.setOffset((top+bottom)/2,left);
        series.draw(canvas);
        
        //max line
        baseData.setValue(ICareMeasureData.MAX_MEASURE_VALUE);
        series=new CurveSeries();
        series.setScaleCalcX(right-left);
        series.setDirect(CurveSeries.CURVE_DIRECT_UP);
        series.SetMeasureItem(baseData);
        series.setABS(true);
        series.setLineColor(Color.RED);	
        series.setOffset(this.getMeasureYOffset(ICareMeasureData.MAX_MEASURE_VALUE,top,(top+bottom)/2),left);
        series.draw(canvas);
        
        series=new CurveSeries();
        series.setScaleCalcX(right-left);
        series.setDirect(CurveSeries.CURVE_DIRECT_DOWN);
        series.SetMeasureItem(baseData);
        series.setABS(true);
        series.setLineColor(Color.RED);	
        // Mirrors the upper red curve: getMeasureYOffset with the maximum value returns top+150,
        // so this offset is bottom-150, and the downward curve reaches at most the bottom edge.
        series.setOffset(top+bottom-this.getMeasureYOffset(ICareMeasureData.MAX_MEASURE_VALUE,top,bottom),left);
        series.draw(canvas);
	}
	
	public void addMeasureItemValue(ICareMeasureData measureData){
		// Keeps measurements of one tag only: a new tag discards everything stored before the new
		// entry is added.
		if(mMeasureData.size()>0 && mMeasureData.get(0).getTag()!=measureData.getTag()){
			mMeasureData.clear();
		}
		this.mMeasureData.add(measureData);
	}
	
	public float getMeasureYOffset(int value,float top,float bottom){
		// Maps value 0 to bottom and the maximum to top+150, leaving room for the 150-pixel
		// amplitude; e.g. with top 5 and bottom 205, the maximum gives 155 and a value at half the
		// maximum gives 180.
		return bottom-value*(bottom-top-CurveSeries.SCALE_CALC_Y)/ICareMeasureData.MAX_MEASURE_VALUE;
	}
	
	public void clearAllMeasureData(){
		mMeasureData.clear();
	}
}
