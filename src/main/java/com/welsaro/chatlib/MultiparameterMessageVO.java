/*
 * Declares no fields of its own beyond the inherited business-message fields.
 */
package com.welsaro.chatlib;

public class MultiparameterMessageVO extends BaseBusinessMessageVO {

	private static final long serialVersionUID = 1L;


}
