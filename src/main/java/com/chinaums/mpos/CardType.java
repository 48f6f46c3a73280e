package com.chinaums.mpos;

/**
 * Card entry mode; IC_CARD decides whether the reader takes part in settling.
 */
public enum CardType {

	/** 磁卡 */
	MEGNETIC_CARD,
	
	/** 插卡 */
	IC_CARD,
	
	/** 感应卡 */
	CONTACTLESS_CARD
}
