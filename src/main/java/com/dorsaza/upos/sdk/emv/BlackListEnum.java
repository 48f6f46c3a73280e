/*
 * Blacklist membership flag whose toString yields "1" for IN and "0" for NOT_IN.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

public enum BlackListEnum implements SdkEntity {
	IN("1"),NOT_IN("0");

	private String mType;
	private BlackListEnum(String pType) {
		mType = pType;
	}

	public String toString() {
		return mType;
	}
}
