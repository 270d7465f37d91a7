/*
 * Declares no members beyond BaseBusinessMessageVO's, only pinning serialVersionUID at 1.
 */
package com.welsaro.chatlib;

public class VideoOutpatientMessageVO extends BaseBusinessMessageVO {

	private static final long serialVersionUID = 1L;


}
