/*
 * Process-wide static holders: the app tag copied from AppConstants and a mutable enabled flag.
 */
package com.chinaums.mpos;

public class GlobalState {

	public static final String appTag = AppConstants.APP_TAG;
	public static boolean enabled;
}
