/*
 * Source of EMV data exposed as an int code through toInt: 0x00 for FROMKERNEL, 0x01 for FROMCARD.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 数据来源
 */
public enum EmvDataSourceEnum implements SdkEntity{
	FROMKERNEL(0x00),FROMCARD(0x01);
	
	private int mFrom;
	
	private EmvDataSourceEnum(int pFrom){
		mFrom = pFrom;
	}
	
	public int toInt() {
		return mFrom;
	}
}
