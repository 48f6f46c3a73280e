/*
 * Colours shared by SynthPayView and SynthPayDrawable: dark grey text, white header and cells,
 * light grey pressed and padding cells, and a blue cash button.
 */
package com.dorsaza.synthpayplugin.res;

import android.graphics.Color;

public class SynthPayColor {
    public static final int HEADER_TITLE_COLOR = Color.rgb(51, 51, 51);
    public static final int HEADER_BG_COLOR = Color.WHITE;
    public static final int ITEM_COLOR = Color.WHITE;
    public static final int ITEM_PRESSED_COLOR = Color.rgb(238, 238, 238);
    public static final int ITEM_DISABLE_COLOR = Color.rgb(245, 245, 245);
    public static final int CASH_COLOR = Color.rgb(0, 122, 255);
}
