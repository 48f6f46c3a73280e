/*
 * Builds the print-wait screen in code: one centered column with the paper picture, a fixed hint
 * and an empty status text, weighted to take the height.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The print screen (PrintBillActivity): a paper picture that moves while printing ("swipe_anim")
 * and the status text ("status").
 */
public class PrintBillLayout extends ContentView {

	public PrintBillLayout(Context context) {
		super(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setGravity(Gravity.CENTER);
		ImageView paper = new ImageView(context);
		paper.setTag("swipe_anim");
		paper.setImageDrawable(solid(0xffffffff, dp(2)));
		// A white rounded shape drawn on a grey one; the dp(6) padding leaves the grey showing as
		// a frame.
		paper.setBackgroundDrawable(solid(0xff9aa4b5, dp(4)));
		paper.setPadding(dp(6), dp(6), dp(6), dp(6));
		body.addView(paper, new LayoutParams(dp(96), dp(120)));
		TextView hint = createText("请等待易POS打印", 15, HINT_COLOR, null);
		hint.setPadding(0, dp(16), 0, 0);
		body.addView(hint);
		// Starts empty; it shows text only once something sets it through its tag.
		TextView status = createText("", 15, TEXT_COLOR, "status");
		body.addView(status);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
}
