/*
 * Builds its own points at draw time. onPreDrawing looks up the item's definition string by tag,
 * turns its third to sixth characters into digits, and samples the two-sine formula once per pixel
 * column. drawPoint then shifts each sample by the offsets and flips it by direction, so width,
 * offsets, direction and item must be set before draw.
 */
package com.miletra.icare;

import android.graphics.Canvas;

/****
 * 
 * x=kt y=A(sin((t+∮1)/w1)+sin((t+∮2)/w2))/2
 * ∮1=100n1 w1=900+20π*n2 ∮2=100n3 w2=120+10π*n4
 * n1~n4 取自检测项目定义值的第3~6个字符
 * <p/>
 * 可调参数
 * k 调节x轴的缩放
 * A 调节y轴的缩放
 * 
 * ∮1 ∮2 相位，用来标记测量项目
 * 
 * w1 w2 用来区分不同信号
 */
public class CurveSeries extends AbstractSeries{

	public static final float SCALE_CALC_Y=150;

	private static float MAX_CALC_X=1; 
	
	public static int CURVE_DIRECT_UP=1;
	
	public static int CURVE_DIRECT_DOWN=-1;
	
	private ICareMeasureData measureData=null;
	private boolean mIsAbs=false;
	private float mScaleCalcX=0;
	private int mCountX=0;
	
	private float mOffsetY=0;
	private float mOffsetX=0;
	
	private int mDirect=CURVE_DIRECT_UP;
	
	@Override
	protected void drawPoint(Canvas canvas, SeriesPoint point) {
		if(mIsAbs){
			// Canvas y grows downward, so with direction 1 a positive sample lands above mOffsetY
			// and with -1 below it; abs mode keeps the whole curve on one side.
			canvas.drawPoint((float)point.getX()+mOffsetX, mOffsetY-(float)mDirect*(float)Math.abs(point.getY()), mPaint);
		}else{
			canvas.drawPoint((float)point.getX()+mOffsetX, mOffsetY-(float)mDirect*(float)point.getY(), mPaint);
		}
	}
	
	
	public void SetMeasureItem(ICareMeasureData measureData){
		this.measureData=measureData;
	}
	
	public void setScaleCalcX(int width){
		mCountX=width;
		// Maps the width onto t from 0 to 1; e.g. width 500 gives a step of 0.002, so column 250
		// feeds 0.5 into calcVertical.
		mScaleCalcX=MAX_CALC_X/width;
	}

	
	public void setABS(boolean isAbs){
		mIsAbs=isAbs;
	}
	
	public void setDirect(int direct){
		mDirect=direct;
	}
	
	public void setOffset(float offsetY,float offsetX){
		mOffsetY=offsetY;
		mOffsetX=offsetX;
	}
	
	@Override
	public void onPreDrawing(){
		super.onPreDrawing();
		
		if(null==measureData
				|| measureData.getTag()<=0 
				|| measureData.getTag()>ICareMeasureItemDefine.getItemCount()) return;
		
		int n1=0;
		int n2=0;
		int n3=0;
		int n4=0;
		String seriesvalue=ICareMeasureItemDefine.getItemValue(measureData.getTag());
		// The string needs at least six characters, or charAt throws.
		if(null!=seriesvalue){
			n1=char2int(seriesvalue.charAt(2));
			n2=char2int(seriesvalue.charAt(3));
			n3=char2int(seriesvalue.charAt(4) );
			n4=char2int(seriesvalue.charAt(5));
		}
		for(int i=0;i<mCountX;i++){
			SeriesPoint point=new SeriesPoint();			
			// The averaged sines stay within -1 and 1, so each sample is at most 150 pixels from
			// the offset line.
			point.set(i, calcVertical(i*mScaleCalcX,n1,n2,n3,n4)*SCALE_CALC_Y);
			super.addPoint(point);
		}
	}
	
	private double calcVertical(float horizontal,int n1,int n2,int n3,int n4){
		return (Math.sin( ( horizontal*5700+ (100 * n1))/ ((900) + 20 * Math.PI * (n2)) )
				+Math.sin( ( horizontal*5700+(100 * n3))/ ((120) + 10 * Math.PI * (n4)) ))/2;
	}
	
	/**
	 * Letters from 'a' count from 10 and other characters from '0'; e.g. 'b' gives 11 and '7'
	 * gives 7.
	 */
	private int char2int(char res) {  
        return res > '`' ? (res - 'a' + 10) : (res - '0');  
    }
	
}
