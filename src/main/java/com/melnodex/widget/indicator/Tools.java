/*
 * Converts density-independent pixels to pixels with the display's metrics. The result is
 * truncated, not rounded: 3 dp at density 1.5 gives 4.5, returned as 4.
 */
package com.melnodex.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class Tools {

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
