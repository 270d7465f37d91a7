/*
 * Mutable x/y pair in double precision. set replaces both coordinates in one call.
 */
package com.miletra.icare;

/**
 * 曲线上的一个点
 */
public class SeriesPoint {
	private double x;
	private double y;

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
