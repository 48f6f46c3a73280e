package com.chinaums.mpos;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The SDK's order confirm screen (OrderConfirmActivity) on a phone: the order rows ("container")
 * and the pay button ("button"), which shows once the rows are in.
 */
public class OrderConfirmLegacyView extends ContentView {

	public OrderConfirmLegacyView(Context context) {
		super(context);
		ScrollView scroll = new ScrollView(context);
		LinearLayout container = new LinearLayout(context);
		container.setTag("container");
		container.setOrientation(VERTICAL);
		container.setPadding(0, dp(8), 0, dp(8));
		scroll.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		Button pay = createButton("确认支付", "button");
		pay.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
		params.setMargins(dp(16), dp(16), dp(16), dp(16));
		addView(pay, params);
	}

	/** An order row: the name at child 0, the value at child 1. */
	public static LinearLayout createInfoRow(Context context) {
		return createNameValueRow(context);
	}
}
