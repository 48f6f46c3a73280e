package com.chinaums.mpos;

public class AppConstants {

	/** Tag of this build of the SDK; GlobalState.appTag mirrors it. */
	public static final String APP_TAG = "thirdparty";

	/** Builds with this tag check cards against the local BIN table. */
	public static final String BIN_TABLE_TAG = "bintable";

	/** Tag of the production build; the plugin info reports environment 1 for it. */
	public static final String APP_ENVIRONMENT = "release";
}
