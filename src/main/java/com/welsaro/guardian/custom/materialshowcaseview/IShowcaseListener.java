package com.welsaro.guardian.custom.materialshowcaseview;

/**
 * Interface definition for a callback to be invoked from MaterialShowcaseView when it changes state
 */
public interface IShowcaseListener {

    /**
     * Convenience method to inform the listener when that showcaseView is shown
     *
     *
     * @param showcaseView shown view
     */
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    /**
     * Convenience method to inform the listener when that showcaseView is dismissed
     *
     *
     * @param showcaseView dismissed view
     */
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView);

}
