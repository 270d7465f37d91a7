/*
 * Subtype of BaseBusinessMessageVO that adds only its own serialVersionUID.
 */
package com.welsaro.chatlib;

public class BloodMessageVO extends BaseBusinessMessageVO
{
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;
	
}
