// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the colours of a heat map and where they start.
package com.baidu.mapapi.map;

public class Gradient {

	public final int[] colors;
	public final float[] startPoints;

	public Gradient(int[] colors, float[] startPoints) {
		if (colors.length != startPoints.length) {
			throw new IllegalArgumentException("colors and startPoints should be same length");
		}
		this.colors = colors.clone();
		this.startPoints = startPoints.clone();
	}
}
