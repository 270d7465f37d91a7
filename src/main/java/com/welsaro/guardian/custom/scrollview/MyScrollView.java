/*
 * A ScrollView whose touch interception is switched by one static flag shared by every instance.
 * Each constructor resets the flag to true, so creating any instance re-enables interception for
 * all of them.
 */
package com.welsaro.guardian.custom.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public static boolean bTouchEfficent = true;

    public MyScrollView(Context context) {
        super(context);
        bTouchEfficent = true;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bTouchEfficent = true;
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bTouchEfficent = true;
    }

    // While bTouchEfficent is false, the ScrollView does not intercept touch events
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bTouchEfficent) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // This branch returns false without calling super, so the ScrollView's own drag
            // detection is skipped for this event.
            return bTouchEfficent;
        }
    }
}
