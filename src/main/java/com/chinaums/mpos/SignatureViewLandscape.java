package com.chinaums.mpos;

import android.content.Context;

/**
 * The slip screen after signing on a pad; the same views and tags as SignatureViewPortrait, with
 * wider margins.
 */
public class SignatureViewLandscape extends SignatureViewPortrait {

	public SignatureViewLandscape(Context context) {
		super(context);
		setPadding(dp(48), 0, dp(48), 0);
	}
}
