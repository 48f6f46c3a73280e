/*
 * Click handler that only closes the ElectricSignatureActivity it was built with by calling
 * finish; no result is set here.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.ElectricSignatureActivity;

public class FinishClickListener implements View.OnClickListener {

	final ElectricSignatureActivity activity;

	public FinishClickListener(ElectricSignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
