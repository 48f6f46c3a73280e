/*
 * Maps paper-feed units to integer codes returned by toInt, LINE to 0 and POINT to 1.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 走纸时长单位类型
 *
 */
public enum FeedUnitEnum implements SdkEntity {
	/**
	 * 单位：行
	 */
    LINE(0),
	/**
	 * 单位：点
	 */
	POINT(1);

	private int mUnit;

    FeedUnitEnum(int unit){
    	this.mUnit = unit;
    }

	public int toInt() {
		return this.mUnit;
	}
}
