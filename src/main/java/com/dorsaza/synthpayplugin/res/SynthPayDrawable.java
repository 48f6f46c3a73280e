package com.dorsaza.synthpayplugin.res;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/** Backgrounds of the grid cells, drawn in code (the plugin ships no resources). */
public class SynthPayDrawable {

    /** A pay-method cell: white, grey while pressed. */
    public static Drawable getItemBg(Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(SynthPayColor.ITEM_PRESSED_COLOR));
        drawable.addState(new int[]{}, new ColorDrawable(SynthPayColor.ITEM_COLOR));
        return drawable;
    }

    /** A blank padding cell. */
    public static Drawable getItemDisableBg(Context context) {
        return new ColorDrawable(SynthPayColor.ITEM_DISABLE_COLOR);
    }
}
