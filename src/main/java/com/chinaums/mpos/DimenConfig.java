/*
 * A lazily created singleton holds the scaled density, and each size is a fixed number times it,
 * so init must run with a context before the sizes match the device.
 */
package com.chinaums.mpos;

import android.content.Context;

/**
 * Text sizes in pixels for the SDK's code-built screens, worked out once from the screen density.
 */
public class DimenConfig {

	private static DimenConfig instance;

	/**
	 * Stays 1 until init, so sizes read before init are just the raw numbers in pixels.
	 */
	private float density = 1f;

	private DimenConfig() {
	}

	public static synchronized DimenConfig getInstance() {
		if (instance == null) instance = new DimenConfig();
		return instance;
	}

	public void init(Context context) {
		// scaledDensity includes the user's font scale, so these sizes follow the system text-size
		// setting.
		density = context.getResources().getDisplayMetrics().scaledDensity;
	}

	public float largeTextSize() {
		return 20 * density;
	}

	public float smallTextSize() {
		return 16 * density;
	}

	public float largeMessageSize() {
		return 22 * density;
	}

	public float smallMessageSize() {
		return 17 * density;
	}

	public float getLargeTextSize() {
		return largeTextSize();
	}

	public float getNormalTextSize() {
		return smallTextSize();
	}
}
