package com.welsaro.guardian.custom.materialshowcaseview;

/**
 * Interface definition for a callback to be invoked from MaterialShowcaseView when it wants to detach itself
 */
public interface IDetachedListener {

    /**
     * Convenience method to inform the listener when that showcaseView has detached itself
     *
     *
     * @param showcaseView detached view
     * @param wasSkipped true if the showcase was detached due to the user actively skipping it
     */
    public void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean wasSkipped);

}
