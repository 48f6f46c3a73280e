package com.dorsaza.upos.uapi.device.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * @brief	page feed struct enum
 * @ingroup	SDK_ENUM
 * @defgroup SDK_ENUM_FEEDUNIT	FeedUnit
 *@{ 
 */
public class FeedUnit implements SdkEntity{
	/**
	 * 	 line unit
	 */
	public static final int LINE = 0;

	/**
	 *  point unit
	 */
	public static final int POINT = 1;
}
/**
 * @}
 */
