/*
 * Holds the state of one chart point: its x/y position, visibility, shape type, radius, an
 * optional text label with alignment flags, and three Paints for stroke, fill and text. Every
 * constructor runs init first, so the paints get their default colours, anti-aliasing and text
 * size before any position is set. Setters return the same instance so calls can be chained, e.g.
 * new LinePoint(c).setPosition(1, 2).setVisible(true). Nothing is drawn here; the object only
 * carries values for code that reads its getters.
 */
package com.welsaro.guardian.custom.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

public class LinePoint {
    private float x = 0;
    private float y = 0;
    private boolean isVisible = false;
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();
    private Type type = Type.CIRCLE;
    private float radius = 5;
    private String text = "";
    private boolean isTextVisible = false;
    /**
     * A bitmask of TextAlign flags joined with |; the default is 0x0010 | 0x0004 = 0x0014.
     */
    private int textAlign = TextAlign.HORIZONTAL_CENTER | TextAlign.TOP;
    public LinePoint(Context c){
        init(c);
    }
    public LinePoint(Context c, float x, float y){
        init(c);
        setPosition(x, y);
    }

    public LinePoint setPosition(float x, float y){
        setX(x);
        setY(y);
        return this;
    }

    /**
     * The stroke paint is also set to FILL style, so it paints solid shapes. Text size is 10 sp
     * turned into pixels with the display metrics, e.g. 20 px at a scaled density of 2. The
     * context must not be null, since its resources are read here.
     */
    private void init(Context c){
        getStrokePaint().setColor(0xFF33B5E5);
        getStrokePaint().setStyle(Paint.Style.FILL);
        getStrokePaint().setAntiAlias(true);
        getFillPaint().setColor(Color.WHITE);
        getFillPaint().setStyle(Paint.Style.FILL);
        getFillPaint().setAntiAlias(true);
        getTextPaint().setColor(0xCC444444);
        getTextPaint().setAntiAlias(true);
        getTextPaint().setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                10, c.getResources().getDisplayMetrics()));
    }

    public float getX() {
        return x;
    }

    public LinePoint setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public LinePoint setY(float y) {
        this.y = y;
        return this;
    }

    @Override
    public String toString() {
        return "x= " + x + ", y= " + y;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public LinePoint setVisible(boolean visible) {
        isVisible = visible;
        return this;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    /**
     * Stores the given reference, so a Paint passed here and changed later changes this point too.
     */
    public LinePoint setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
        return this;
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public LinePoint setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
        return this;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public LinePoint setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
        return this;
    }

    public Type getType() {
        return type;
    }

    public LinePoint setType(Type type) {
        this.type = type;
        return this;
    }

    public float getRadius() {
        return radius;
    }

    public LinePoint setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public String getText() {
        return text;
    }

    public LinePoint setText(String text) {
        this.text = text;
        return this;
    }

    public boolean isTextVisible() {
        return isTextVisible;
    }

    public LinePoint setTextVisible(boolean textVisible) {
        isTextVisible = textVisible;
        return this;
    }

    public int getTextAlign() {
        return textAlign;
    }

    /**
     * The value is stored as given; no check is made that only TextAlign bits are set.
     */
    public LinePoint setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        return this;
    }

    public enum Type{
        CIRCLE, SQUARE, TRIANGLE
    }

    /**
     * Defaults to 0 until setmIndex is called.
     */
    private int mIndex;

    public void setmIndex(int index) {
        mIndex = index;
    }

    public int getmIndex() {
        return mIndex;
    }

    /**
     * Starts true and changes only through setFlag.
     */
    private boolean flag = true;

    public void setFlag(boolean isNormalPoint) {
        flag = isNormalPoint;
    }

    public boolean getFlag() {
        return flag;
    }
}
