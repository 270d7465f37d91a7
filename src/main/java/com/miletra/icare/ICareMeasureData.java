/*
 * Mutable pair of an item tag and its integer measured value. The setters accept any number,
 * including values above MAX_MEASURE_VALUE.
 */
package com.miletra.icare;

/**
 * 一个检测项目的测量值: tag 为 ICareMeasureItemDefine 中的序号(从1开始)
 */
public class ICareMeasureData {
	/**
	 * 测量值上限，与标准值表的最大值一致
	 */
	public static final int MAX_MEASURE_VALUE = 21;

	private int tag;
	private int value;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
