/*
 * Builds the dialog content in code: a scrollable message, a fixed message below it and a row of
 * two buttons. No child view is kept in a field, so the string tags are the only way to reach
 * them. No text or click handler is set here.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Content of ConfirmDialog: a message, either fixed (tag "textViewS") or in a scroll view (tag
 * "scrollView" holding "textView"), above an ok button ("button_ok") and a cancel button
 * ("button_cancel") side by side.
 */
public class ConfirmWithButtonsLayout extends LinearLayout {

	public ConfirmWithButtonsLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setTag("scrollView");
		TextView textView = new TextView(context);
		textView.setTag("textView");
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		// The text fills the scroll view's width and wraps its height, so a long message scrolls
		// instead of pushing the buttons off screen.
		scrollView.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView textViewS = new TextView(context);
		textViewS.setTag("textViewS");
		textViewS.setTextColor(Color.BLACK);
		textViewS.setGravity(Gravity.CENTER);
		addView(textViewS, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setTag("button_cancel");
		cancel.setTextColor(0xff666666);
		// Width 0 with weight 1 on both buttons splits the row evenly; cancel is added first, so
		// it sits on the left.
		buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(context);
		ok.setTag("button_ok");
		ok.setTextColor(0xff3f51b5);
		buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
