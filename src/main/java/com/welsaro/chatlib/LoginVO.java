/*
 * Holds a login exchange: a device MAC address, the sender's user id and an operation id.
 * PlatformChartHandler parses the detail of each system push into this type and acts on the
 * operation id.
 */
package com.welsaro.chatlib;

import java.io.Serializable;

public class LoginVO implements Serializable {

	private static final long serialVersionUID = -3890978699512020425L;

	private String macAddress;
	
	private int fromUserId;
	
	private int operationType;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getOperationType() {
		return operationType;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	
	
}
