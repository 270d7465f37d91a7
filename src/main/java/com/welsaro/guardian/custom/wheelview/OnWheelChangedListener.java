package com.welsaro.guardian.custom.wheelview;

/**
 * wheel current item change listener
 */
public interface OnWheelChangedListener {
	/**
	 * calls when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
