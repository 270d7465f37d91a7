package com.welsaro.guardian.custom.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

/**
 * Interface to handle custom animations
 */
public interface IAnimationFactory {

    /**
     * Fade in the view, then fire the listener's onAnimationStart method
     *
     *
     * @param view
     * @param duration
     * @param listener
     */
    void fadeInView(View view, long duration, AnimationStartListener listener);

    /**
     * Fade out the view, then fire the listener's onAnimationEnd method
     *
     *
     * @param view
     * @param duration
     * @param listener
     */
    void fadeOutView(View view, long duration, AnimationEndListener listener);

    /**
     * Animate the target so that it's centered on the specified point
     * @param showcase
     * @param point
     */
    void animateTargetToPoint(MaterialShowcaseView showcase, Point point);


    /**
     * Callback handed to fadeInView; implementations report through its single method,
     * onAnimationStart.
     */
    interface AnimationStartListener {
        void onAnimationStart();
    }

    /**
     * Callback handed to fadeOutView; implementations report through its single method,
     * onAnimationEnd.
     */
    interface AnimationEndListener {
        void onAnimationEnd();
    }
}
