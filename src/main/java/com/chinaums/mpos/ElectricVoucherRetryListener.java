/*
 * Click listener that calls openSignatureScreen on the held voucher activity; it does no querying
 * or dialog handling itself.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

public class ElectricVoucherRetryListener implements View.OnClickListener {

	final ElectricVoucherActivity activity;

	public ElectricVoucherRetryListener(ElectricVoucherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.openSignatureScreen();
	}

}
