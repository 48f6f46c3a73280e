/*
 * Lists Wi-Fi authentication modes with integer codes; WPA2 maps to 4 and WPA2_PSK to 3, so codes
 * do not follow declaration order and toInt, not ordinal(), gives the code.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * Wifi连接模式
 * 
 * 
 */
public enum WifiAuthTypeEnum implements SdkEntity{
	/**开放 */
	OPEN(1),
	/** 有线等效加密*/
	WEP(2),
	/**WiFi加密 */
	WPA2(4),
	/**WiFi加密 */
	WPA2_PSK(3);

	private int mType = -1;

	private WifiAuthTypeEnum(int type) {
		this.mType = type;
	}
	
	public int toInt(){
		return mType;
	}
}
