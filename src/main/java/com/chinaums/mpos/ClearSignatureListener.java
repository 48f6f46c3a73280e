/*
 * Click handler that wipes the signature drawn in an ElectricSignatureActivity and sets isPainted
 * back to false, so the view counts as unsigned until the user draws again.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.ElectricSignatureActivity;

public class ClearSignatureListener implements View.OnClickListener {

	final ElectricSignatureActivity activity;

	public ClearSignatureListener(ElectricSignatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ElectricSignatureActivity.getSignatureView(activity).clear();
		ElectricSignatureActivity.getSignatureView(activity).isPainted = false;
	}
}
