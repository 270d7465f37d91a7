package com.welsaro.guardian.custom.materialshowcaseview.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welsaro.guardian.custom.materialshowcaseview.target.Target;

/**
 * Interface definition for a Shape.
 */
public interface Shape {

    /**
     * Interface method to draw the shape in inheriting class
     * @param canvas canvas
     * @param paint paint
     * @param x x coordinate
     * @param y y coordinate
     * @param padding padding
     */
    void draw(Canvas canvas, Paint paint, int x, int y, int padding);
    /**
     * Interface method for getWidth
     * @return the width of the shape
     */
    int getWidth();
    /**
     * Interface method for getHeight
     * @return the height of the shape
     */
    int getHeight();

    /**
     * Interface method for updating target
     * @param target new target
     */
    void updateTarget(Target target);
}
