/*
 * The MessageDialog content: a centered white text view on a semi-transparent dark panel with 16dp
 * padding, which the dialog finds by the tag "msg" to set its message.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of MessageDialog: one message (tag "msg") on a dark rounded panel.
 */
public class MessageLayout extends LinearLayout {

	public MessageLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = DensityUtil2.dp2px(context, 16);
		setPadding(pad, pad, pad, pad);
		// The 0xcc alpha makes the panel about 80% opaque; ShapeFactory builds the drawable from
		// these colors.
		setBackgroundDrawable(ShapeFactory.createShape(0xcc333333, null, 0xcc333333, null));
		TextView msg = new TextView(context);
		msg.setTag("msg");
		msg.setTextColor(Color.WHITE);
		msg.setGravity(Gravity.CENTER);
		addView(msg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
}
