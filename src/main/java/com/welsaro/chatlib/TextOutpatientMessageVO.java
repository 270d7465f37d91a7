/*
 * Adds nothing to BaseBusinessMessageVO except a fixed serialVersionUID of 1.
 */
package com.welsaro.chatlib;

public class TextOutpatientMessageVO extends BaseBusinessMessageVO {

	private static final long serialVersionUID = 1L;


}
