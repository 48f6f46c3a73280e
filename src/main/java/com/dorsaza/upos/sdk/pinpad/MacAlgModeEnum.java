/*
 * MAC chaining modes; toInt returns the numeric code stored with each constant.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum MacAlgModeEnum implements SdkEntity {
	ECB(0), CBC(1); // 0:ECB算法;1:CBC 算法

	private int mMode;

	MacAlgModeEnum(int mode) {
		mMode = mode;
	}

	public int toInt() {
		return mMode;
	}
}
