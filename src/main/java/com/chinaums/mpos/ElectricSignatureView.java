/*
 * Stacks, below the inherited title bar, a centered amount line, a hint, the signature pad and a
 * two-button row. The pad takes all leftover height and the buttons split their row equally, so
 * the activity fills and wires these views by tag.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.mpos.view.SignaturePadView;

/**
 * The handwriting screen (ElectricSignatureActivity): the amount ("amount"), the pad the card
 * holder signs on ("signature_pad"), and the buttons to sign again ("btn_clear") and to take the
 * signature ("btn_submit").
 */
public class ElectricSignatureView extends ContentView {

	public ElectricSignatureView(Context context) {
		super(context);
		TextView amount = createText("", 16, TEXT_COLOR, "amount");
		amount.setGravity(Gravity.CENTER);
		amount.setPadding(0, dp(8), 0, dp(8));
		addView(amount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TextView hint = createText("请持卡人在下方签名", 14, HINT_COLOR, null);
		hint.setGravity(Gravity.CENTER);
		addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		SignaturePadView pad = new SignaturePadView(context);
		pad.setTag("signature_pad");
		// Zero height with weight 1 lets the pad take whatever height the amount, hint and button
		// row leave over.
		LayoutParams padParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		padParams.setMargins(dp(16), dp(8), dp(16), dp(8));
		addView(pad, padParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(dp(12), 0, dp(12), dp(12));
		// Each button has zero width and weight 1, so the two halves are equal after the 4dp side
		// margins.
		LayoutParams left = new LayoutParams(0, dp(48), 1);
		left.setMargins(dp(4), 0, dp(4), 0);
		buttons.addView(createButton("重签", "btn_clear"), left);
		LayoutParams right = new LayoutParams(0, dp(48), 1);
		right.setMargins(dp(4), 0, dp(4), 0);
		buttons.addView(createButton("确认签名", "btn_submit"), right);
		addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
