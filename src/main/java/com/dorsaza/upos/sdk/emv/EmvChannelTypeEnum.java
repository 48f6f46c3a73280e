/*
 * Card channel exposed as an int code through toInt: 0x00 for FROM_ICC, 0x01 for FROM_PICC.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

public enum EmvChannelTypeEnum implements SdkEntity{
	FROM_ICC(0x00),FROM_PICC(0x01);
	
	private int mFrom;
	
	private EmvChannelTypeEnum(int pFrom){
		mFrom = pFrom;
	}
	
	public int toInt() {
		return mFrom;
	}
}
