/*
 * Keeps a list of chart points and a Paint; draw runs onPreDrawing, then drawPoint on each point
 * in list order, then onDrawingComplete, so a subclass can fill its points inside the first hook
 * and have them drawn in the same call.
 */
package com.miletra.icare;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSeries{
	protected Paint mPaint=new Paint();
	
	/**
	 * Stays null until setPoints or addPoint runs; draw skips a null list.
	 */
	private List<SeriesPoint> mPoints;	
	
	public AbstractSeries(){
		
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(3);	
		
	}
	
	public void setPoints(List<? extends SeriesPoint> points){			
		mPoints=new ArrayList<SeriesPoint>();
	    mPoints.addAll(points);	
	}
	
	public void addPoint(SeriesPoint point){
		if(null==mPoints){
			mPoints=new ArrayList<SeriesPoint>();
		}	
		mPoints.add(point);
	}

	public List<SeriesPoint> getPoints(){
		return mPoints;
	}
	
	public void setLineColor(int color){
		mPaint.setColor(color);
	}
	
	public void setLineWidth(float width){
		mPaint.setStrokeWidth(width);
	}
	
	public void setPaint(Paint paint){
		mPaint=paint;
	}
	
	
	public void draw(Canvas canvas){
		onPreDrawing();
		if(null!=mPoints){
			for(SeriesPoint point:mPoints){
				drawPoint(canvas,point);
			}
		}
		onDrawingComplete();
	}
	
	protected abstract void drawPoint(Canvas canvas,SeriesPoint point);
	
	
	protected void onPreDrawing(){};
	protected void onDrawingComplete(){};
}
