/*
 * Converts dp to pixels with the screen density; the other two methods are aliases of dp2px.
 */
package com.chinaums.mpos;

import android.content.Context;

public class DensityUtil2 {

	/** dp to pixels, rounded. */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
		// 10dp at 1.5 gives 15.5 px, which becomes 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dp2px(context, dp);
	}
}
