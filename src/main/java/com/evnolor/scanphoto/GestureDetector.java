/*
 * Consumes touch events, reports whether scaling or dragging, and forwards gestures to a listener.
 */
package com.evnolor.scanphoto;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
