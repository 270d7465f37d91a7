/*
 * Contract for types that expose an integer identifier through getId.
 */
package com.welsaro.guardian.enu;

public interface IdInterface {
	
	public int getId();
}
