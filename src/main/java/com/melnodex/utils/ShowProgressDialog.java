/*
 * Builds a dialog whose only content is an indeterminate ProgressBar, with no title bar and a
 * transparent window background, so only the spinner is visible.
 */
package com.melnodex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog with a spinning wheel, shown while a request runs.
 */
public class ShowProgressDialog extends Dialog {

    public ShowProgressDialog(Context context) {
        super(context);
    }

    public static ShowProgressDialog createDialog(Context context) {
        ShowProgressDialog dialog = new ShowProgressDialog(context);
        // requestWindowFeature has to run before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
