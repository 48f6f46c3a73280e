/*
 * Algorithm types mapped through toInt to fixed int codes, from RSA at 0x00 to SM2 at 0x03.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

public enum EmvAlgorithmTypeEnum implements SdkEntity {

	RSA(0x00),EMV_BAK1(0x01),EMV_BAK2(0x02),SM2(0x03);

	private int mType;

	private EmvAlgorithmTypeEnum(int pType) {
		mType = pType;
	}

	public int toInt() {
		return mType;
	}
}
