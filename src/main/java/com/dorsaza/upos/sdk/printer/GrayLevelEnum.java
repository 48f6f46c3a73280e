package com.dorsaza.upos.sdk.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * Print grey level, from LEVEL_0 (lightest) to LEVEL_10 (darkest).
 */
public enum GrayLevelEnum implements SdkEntity {
	LEVEL_0(0),
	LEVEL_1(1),
	LEVEL_2(2),
	LEVEL_3(3),
	LEVEL_4(4),
	LEVEL_5(5),
	LEVEL_6(6),
	LEVEL_7(7),
	LEVEL_8(8),
	LEVEL_9(9),
	LEVEL_10(10);

	private int mLevel;

	GrayLevelEnum(int level) {
		this.mLevel = level;
	}

	/**
	 * LEVEL_n maps to n.
	 */
	public int toInt() {
		return this.mLevel;
	}
}
