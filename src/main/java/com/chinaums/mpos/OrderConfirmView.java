package com.chinaums.mpos;

import android.content.Context;

/**
 * The order confirm screen on a pad; the same views and tags as OrderConfirmLegacyView.
 */
public class OrderConfirmView extends OrderConfirmLegacyView {

	public OrderConfirmView(Context context) {
		super(context);
	}
}
