package com.chinaums.mpos;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds for the code-built screens.
 */
public class ShapeFactory {

	/**
	 * A button background: pressedColor while pressed, normalColor otherwise. Each radii array
	 * holds the corner radii top-left, top-right, bottom-right, bottom-left in pixels.
	 */
	public static Drawable createShape(int pressedColor, float[] pressedRadii, int normalColor, float[] normalRadii) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, solid(pressedColor, pressedRadii));
		states.addState(new int[] {}, solid(normalColor, normalRadii));
		return states;
	}

	private static GradientDrawable solid(int color, float[] radii) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		float[] r = new float[8];
		for (int i = 0; i < 4 && radii != null && i < radii.length; i++) {
			r[2 * i] = radii[i];
			r[2 * i + 1] = radii[i];
		}
		shape.setCornerRadii(r);
		return shape;
	}
}
