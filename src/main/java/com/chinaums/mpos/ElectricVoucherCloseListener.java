/*
 * Click listener that dismisses any progress dialog and then finishes the voucher activity, so no
 * dialog is left attached to a finished activity.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;

public class ElectricVoucherCloseListener implements View.OnClickListener {

	final ElectricVoucherActivity activity;
	
	public ElectricVoucherCloseListener(ElectricVoucherActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        DialogUtil.dismissProgressDialog();
        this.activity.finish();
	}

}
