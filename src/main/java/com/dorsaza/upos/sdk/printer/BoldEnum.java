/*
 * Maps the two bold choices to the boolean the printer layer uses; toBool returns true only for
 * BOLD.
 */
package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 字体加粗类型
 *
 */
public enum BoldEnum implements SdkEntity {
	/**
	 * 加粗
	 */
	BOLD(true),
	/**
	 * 不加粗
	 */
    NOT_BOLD(false);

	private boolean mNeeded;

    BoldEnum(boolean need){
    	this.mNeeded = need;
    }

	public boolean toBool() {
		return this.mNeeded;
	}
}
