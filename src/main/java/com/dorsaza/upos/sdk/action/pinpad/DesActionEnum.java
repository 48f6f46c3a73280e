package com.dorsaza.upos.sdk.action.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * DES加解密数据操作标识
 * 
 *
 */
public enum DesActionEnum implements SdkEntity {
	/**
	 * DES加密
	 */
	ENC,
	/**
	 * DES解密
	 */
	DEC
}
