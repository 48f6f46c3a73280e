package com.dorsaza.upos.uapi.device.printer;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * @ingroup	SDK_ENUM
 * 	\defgroup SDK_ENUM_FONT		FontFamily
 *@{ 
 */
public class FontFamily implements SdkEntity{
	/**
	 * 	 small word size
	 */
		
	public static final int SMALL = 0;
		
	/**
	 *  medium word size
	 */
		
	public static final int MIDDLE = 1;
		
	/**	
	 *  large word size
	 */
	public static final int BIG = 2;
		
	/**
	 *  need bold
	 */
	public static final boolean NEED_BOLD = true;
	
	/**
	 * not need bold
	 */
	public static final boolean NOT_NEED_BOLD = false;
		
		
			
}
/**
 * @}
 */
