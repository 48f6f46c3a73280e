/*
 * Focus listener for the phone field of an ElectricSignatureMsgActivity. It shows the confirm
 * button when the field gains focus, then forwards every focus change, gained or lost, to the
 * wrapped listener if one was given. Losing focus never hides the button here.
 */
package com.chinaums.mpos;

import android.view.View;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

public class PhoneFocusChangeListener implements View.OnFocusChangeListener {

	final ElectricSignatureMsgActivity activity;
	private final View.OnFocusChangeListener listener;

	public PhoneFocusChangeListener(ElectricSignatureMsgActivity activity, View.OnFocusChangeListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			ElectricSignatureMsgActivity.getConfirmButton(activity).setVisibility(View.VISIBLE);
		}
		if (listener != null) {
			listener.onFocusChange(v, hasFocus);
		}
	}
}
