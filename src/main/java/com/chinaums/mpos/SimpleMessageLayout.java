/*
 * Builds the dialog body in code: a centered black-on-white message above a full-width button,
 * both reached only by tag.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of SimpleMessageDialog: a message (tag "msg") above one button (tag "button").
 */
public class SimpleMessageLayout extends LinearLayout {

	public SimpleMessageLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		TextView msg = new TextView(context);
		msg.setTag("msg");
		msg.setGravity(Gravity.CENTER);
		msg.setTextColor(Color.BLACK);
		msg.setBackgroundColor(Color.WHITE);
		addView(msg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Button button = new Button(context);
		button.setTag("button");
		button.setTextColor(0xff3f51b5);
		// Null radii leave all corners at 0, so both states are square; the button shows
		// 0xff7484a3 while pressed and white otherwise.
		button.setBackgroundDrawable(ShapeFactory.createShape(0xff7484a3, null, Color.WHITE, null));
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
