package com.chinaums.mpos;

import android.content.Context;

/**
 * The swipe screen on a pad: the phone layout with the same tags, with wider margins.
 */
public class LandscapeSwipeView extends PortraitSwipeView {

	public LandscapeSwipeView(Context context, float scale) {
		super(context, scale);
		setPadding(dp(48), 0, dp(48), 0);
	}
}
