/*
 * Maps font sizes to integer codes through toInt: SMALL 0, MIDDLE 1, BIG 2. FontConfig defaults to
 * MIDDLE.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 字体大小类型
 *
 */
public enum FontSizeEnum implements SdkEntity {
	/**
	 * 小号字体
	 */
    SMALL(0),
	/**
	 * 中字大小体
	 */
	MIDDLE(1),
	/**
	 * 大号字体
	 */
	BIG(2);

	private int mType;

    FontSizeEnum(int type){
    	this.mType = type;
    }

	public int toInt() {
		return this.mType;
	}
}
