/*
 * Builds the phone slip-choice screen in code, top to bottom: a hint, a row of three choice
 * buttons split by two thin dividers, the phone field and the send button. No field keeps the
 * views, so code that drives the screen reaches them through their tags.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.mpos.view.ClearEditText;

/**
 * The slip screen after signing (ElectricSignatureMsgActivity) on a phone: three choices (no
 * slip "btn_sign_unsend", by SMS "btn_sign_send", print "btn_sign_print") with the dividers
 * between them ("line_left", "line_right"), the phone field ("dzqgd_msg" in "dzqgd_rl_msg") and
 * the send button ("button", enabled once the number is complete).
 */
public class SignatureViewPortrait extends ContentView {

	public SignatureViewPortrait(Context context) {
		super(context);
		TextView hint = createText("请选择签购单的获取方式", 15, TEXT_COLOR, null);
		hint.setGravity(Gravity.CENTER);
		hint.setPadding(0, dp(16), 0, dp(16));
		addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout choices = new LinearLayout(context);
		choices.setOrientation(HORIZONTAL);
		choices.setPadding(dp(8), 0, dp(8), 0);
		choices.addView(createButton("不发送签购单", "btn_sign_unsend"), choiceParams());
		choices.addView(createLine("line_left"), new LayoutParams(dp(1), dp(40)));
		choices.addView(createButton("发送签购单", "btn_sign_send"), choiceParams());
		choices.addView(createLine("line_right"), new LayoutParams(dp(1), dp(40)));
		choices.addView(createButton("打印签购单", "btn_sign_print"), choiceParams());
		addView(choices, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));

		// The field sits in its own tagged container, so the whole block can be found apart from
		// the field itself.
		LinearLayout msg = new LinearLayout(context);
		msg.setTag("dzqgd_rl_msg");
		msg.setPadding(dp(16), dp(16), dp(16), 0);
		ClearEditText phone = new ClearEditText(context);
		phone.setTag("dzqgd_msg");
		phone.setHint("请输入接收电子签购单的手机号码");
		// The phone input type brings up a number keypad for the receiving number.
		phone.setInputType(InputType.TYPE_CLASS_PHONE);
		phone.setBackgroundColor(Color.WHITE);
		phone.setTextColor(TEXT_COLOR);
		msg.addView(phone, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
		addView(msg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Button send = createButton("确认发送", "button");
		// Disabled at start, so nothing can be sent before a number is entered.
		send.setEnabled(false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48));
		params.setMargins(dp(16), dp(16), dp(16), dp(16));
		addView(send, params);
	}

	private LayoutParams choiceParams() {
		// Width 0 with weight 1: the three buttons equally share what the two dp(1) dividers and
		// the row padding leave.
		LayoutParams params = new LayoutParams(0, dp(48), 1);
		params.setMargins(dp(4), 0, dp(4), 0);
		return params;
	}

	/**
	 * A TextView with only a grey background serves as the divider; its size comes from the dp(1)
	 * by dp(40) params.
	 */
	private TextView createLine(String tag) {
		TextView line = new TextView(getContext());
		line.setTag(tag);
		line.setBackgroundColor(0xffcccccc);
		return line;
	}
}
