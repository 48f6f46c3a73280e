package com.chinaums.mpos;

import android.content.Context;

/**
 * The voucher screen on a phone; the same views and tags as the pad's ElectricVoucherView.
 */
public class ElectricVoucherLegacyView extends ElectricVoucherView {

	public ElectricVoucherLegacyView(Context context) {
		super(context);
	}
}
