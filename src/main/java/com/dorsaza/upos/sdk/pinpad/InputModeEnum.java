/*
 * Input modes with fixed codes from toInt: PWD is 0 and PLAIN is 1.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum InputModeEnum implements SdkEntity {
	PWD(0), PLAIN(1);

	private int mType;

	InputModeEnum(int type) {
		mType = type;
	}

	public int toInt() {
		return mType;
	}
}
