package com.chinaums.mpos;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The voucher screen (ElectricVoucherActivity): the result ("mLlTransResult" with its title
 * "voucher_title_text" and the amount "mTvAccount"; "mLlCancelTransResult" for a void), a divider
 * ("line"), the slip's rows ("mLLBaicData", hidden until the order is loaded) and the sign button
 * ("button" in "ll_content", hidden until then too).
 */
public class ElectricVoucherView extends ContentView {

	public ElectricVoucherView(Context context) {
		super(context);
		ScrollView scroll = new ScrollView(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		scroll.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout result = new LinearLayout(context);
		result.setTag("mLlTransResult");
		result.setOrientation(VERTICAL);
		result.setGravity(Gravity.CENTER_HORIZONTAL);
		result.setPadding(0, dp(16), 0, dp(16));
		ImageView tick = new ImageView(context);
		tick.setImageDrawable(solid(0xff3aa676, dp(20)));
		result.addView(tick, new LayoutParams(dp(40), dp(40)));
		result.addView(createText("交易成功！", 18, TEXT_COLOR, "voucher_title_text"));
		result.addView(createText("", 26, 0xffe47f4d, "mTvAccount"));
		body.addView(result, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout cancelResult = new LinearLayout(context);
		cancelResult.setTag("mLlCancelTransResult");
		cancelResult.setGravity(Gravity.CENTER_HORIZONTAL);
		cancelResult.setVisibility(View.GONE);
		cancelResult.addView(createText("交易撤销成功！", 18, TEXT_COLOR, null));
		body.addView(cancelResult, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		body.addView(createDivider("line"), new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		LinearLayout rows = new LinearLayout(context);
		rows.setTag("mLLBaicData");
		rows.setOrientation(VERTICAL);
		rows.setVisibility(View.GONE);
		body.addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout content = new LinearLayout(context);
		content.setTag("ll_content");
		content.setPadding(dp(16), dp(16), dp(16), dp(16));
		content.setVisibility(View.GONE);
		Button sign = createButton("电子签名", "button");
		sign.setVisibility(View.GONE);
		content.addView(sign, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** A slip row: the name at child 0, the value at child 1. */
	public static LinearLayout createRemarkRow(Context context) {
		return createNameValueRow(context);
	}
}
