/*
 * Click listener that finishes the bill printing activity directly, without dismissing dialogs or
 * sending a result.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;

public class PrintBillCloseListener implements View.OnClickListener {

	final PrintBillActivity activity;

	public PrintBillCloseListener(PrintBillActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
