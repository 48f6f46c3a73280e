/*
 * Click handler that passes the click to the static ElectricSignatureActivity.submitSignature for
 * the activity given at construction, ignoring the clicked view.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.ElectricSignatureActivity;

public class SubmitSignatureListener implements View.OnClickListener {

	final ElectricSignatureActivity activity;

	public SubmitSignatureListener(ElectricSignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ElectricSignatureActivity.submitSignature(activity);
	}
}
