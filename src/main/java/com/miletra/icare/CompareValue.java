/*
 * Plain holder for an integer minimum and maximum. The setters do no checks and do not compare the
 * two values.
 */
package com.miletra.icare;

/**
 * 取值范围，上下限都包含在内
 */
public class CompareValue {
	private int minValue;
	private int maxValue;

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
}
