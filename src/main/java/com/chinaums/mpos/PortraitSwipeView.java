/*
 * Builds the phone swipe screen in code, adding the views in this order: status text, top hint,
 * card demonstration, prompt panel and bottom hint. The demonstration and the prompt panel both
 * take weight 1 with zero height, so they share whatever height the texts leave. The prompt panel
 * starts hidden, so at first the demonstration fills all of it. No field keeps the views, so their
 * tags are their only handles, and only the card sizes depend on scale.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The swipe screen (BoxSwipeActivity) on a phone: the device status, the card demonstration
 * ("rlDemonstration": swipe "mIvSwipe" with its prompt "MCR_prompt", chip "ic_swipe" and
 * contactless "ic_swipe_contactless", each with its text "ic_swipe_content*"), the prompt panel
 * shown instead of it ("llDemonstration"), and the hints above and below ("box_top",
 * "box_bottom"). Sizes follow the screen scale.
 */
public class PortraitSwipeView extends ContentView {

	/**
	 * Multiplier for the card pictures only; texts, paddings and margins do not use it.
	 */
	protected final float scale;

	public PortraitSwipeView(Context context, float scale) {
		super(context);
		// A zero or negative scale becomes 1, so the pictures never collapse to no size.
		this.scale = scale <= 0 ? 1f : scale;

		TextView status = createText("", 15, TEXT_COLOR, "mTvStatus");
		status.setGravity(Gravity.CENTER);
		status.setPadding(0, dp(12), 0, dp(12));
		addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		TextView boxTop = createText("请在易POS上刷卡、插卡或挥卡", 16, TEXT_COLOR, "box_top");
		boxTop.setGravity(Gravity.CENTER);
		addView(boxTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RelativeLayout demonstration = new RelativeLayout(context);
		demonstration.setTag("rlDemonstration");
		LinearLayout cards = new LinearLayout(context);
		cards.setOrientation(VERTICAL);
		cards.setGravity(Gravity.CENTER_HORIZONTAL);
		cards.addView(createCardImage("mIvSwipe", 0xff4a78c2), imageParams());
		TextView mcr = createText("将银行卡磁条朝向易POS刷卡", 14, HINT_COLOR, "MCR_prompt");
		cards.addView(mcr, wrap());
		// The chip row passes a null image tag, so its picture stays untagged; only the
		// contactless picture gets a tag of its own.
		cards.addView(createCardRow("ic_swipe", "ic_swipe_content", null, 0xffd4a237, "或将IC卡插入易POS"), wrap());
		cards.addView(createCardRow("ic_swipe_contactless", "ic_swipe_content_contactless", "mIvSwipe_contactless",
				0xff3aa676, "或将闪付卡贴近易POS"), wrap());
		RelativeLayout.LayoutParams cardsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		cardsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		demonstration.addView(cards, cardsParams);
		addView(demonstration, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout prompt = new LinearLayout(context);
		prompt.setTag("llDemonstration");
		prompt.setOrientation(VERTICAL);
		prompt.setGravity(Gravity.CENTER);
		prompt.setVisibility(View.GONE);
		prompt.addView(createText("请按易POS屏幕提示完成操作", 16, TEXT_COLOR, null), wrap());
		addView(prompt, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		TextView boxBottom = createText("交易完成前请勿断开易POS", 14, HINT_COLOR, "box_bottom");
		boxBottom.setGravity(Gravity.CENTER);
		boxBottom.setPadding(0, dp(12), 0, dp(16));
		addView(boxBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shared layout of the stacked items: their own size, centered, with dp(8) above; a new object
	 * is made on each call.
	 */
	private LayoutParams wrap() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = dp(8);
		return params;
	}

	private LayoutParams imageParams() {
		// Card size is the dp value times scale, cut to int: with scale 2 the card is twice
		// dp(120) wide and twice dp(76) high.
		return new LayoutParams((int) (dp(120) * scale), (int) (dp(76) * scale));
	}

	private ImageView createCardImage(String tag, int color) {
		ImageView image = new ImageView(getContext());
		image.setTag(tag);
		image.setImageDrawable(solid(color, dp(6)));
		return image;
	}

	/** A card picture (a plain shape, tagged imageTag when the screen animates it) and its text. */
	private LinearLayout createCardRow(String tag, String contentTag, String imageTag, int color, String text) {
		LinearLayout row = new LinearLayout(getContext());
		row.setTag(tag);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// Row pictures follow the same rule at dp(40) by dp(26), so they grow together with the
		// main card.
		row.addView(createCardImage(imageTag, color), new LayoutParams((int) (dp(40) * scale), (int) (dp(26) * scale)));
		LinearLayout content = new LinearLayout(getContext());
		content.setTag(contentTag);
		content.setPadding(dp(8), 0, 0, 0);
		content.addView(createText(text, 14, HINT_COLOR, null));
		row.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return row;
	}
}
