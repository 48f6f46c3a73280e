/*
 * Checks the phone number field of an ElectricSignatureMsgActivity after each edit. Exactly 11
 * characters enable the confirm button and look up the number's carrier through BundleUtil. Any
 * other length disables the button. Text longer than 11 characters once spaces are removed loses
 * its last character.
 */
package com.chinaums.mpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

public class PhoneNumberTextWatcher implements TextWatcher {

	final ElectricSignatureMsgActivity activity;
	private final EditText editText;

	public PhoneNumberTextWatcher(ElectricSignatureMsgActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() == 11) {
			ElectricSignatureMsgActivity.getConfirmButton(activity).setEnabled(true);
			String operators = BundleUtil.getOperator(editText.getText().toString());
			// A number matching none of the three carrier constants only triggers a warning; the
			// button stays enabled.
			if (!(BundleUtil.CHINA_MOBILE.equals(operators) || BundleUtil.CHINA_UNICOM.equals(operators) || BundleUtil.CHINA_TELECOM.equals(operators))) {
				DialogUtil.showMessage(activity, "请输入有效的手机号码");
			}
		} else {
			ElectricSignatureMsgActivity.getConfirmButton(activity).setEnabled(false);
		}
		// Spaces count in the 11-character check above but not here. So "138 1234 5678" (13
		// characters) disables the button but is not trimmed.
		if (s.toString().replace(" ", "").length() > 11) {
			s.delete(s.length() - 1, s.length());
			// The length is saved before setText replaces the content, so the cursor can be put
			// back at the end of the trimmed text.
			int tempSelection = s.length();
			editText.setText(s);
			editText.setSelection(tempSelection);
		}
	}
}
