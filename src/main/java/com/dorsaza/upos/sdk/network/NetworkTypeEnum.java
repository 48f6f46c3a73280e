/*
 * Lists the three network types, each with an integer code from toInt that starts at 1, unlike
 * ordinal() which starts at 0.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 联网方式
 * 
 * 
 */
public enum NetworkTypeEnum implements SdkEntity {
	/** 以太网 */
	LAN(1),
	/**GPRS */
	GPRS(2), 
	/**WiFi */
	WIFI(3);
	
	private int mType = -1;

	private NetworkTypeEnum(int type) {
		this.mType = type;
	}
	public int toInt(){
		return mType;
	}
}
