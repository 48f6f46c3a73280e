/*
 * Converts dp to pixels, rounding half up: 48 dp at density 1.5 gives (int) 72.5 = 72.
 */
package com.dorsaza.synthpayplugin.util;

import android.content.Context;

public class DeviceUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
