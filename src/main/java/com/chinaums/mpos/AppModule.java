package com.chinaums.mpos;

import android.content.Context;

/**
 * A part of the SDK that UmsMposContext starts in order and stops on exit. UmsMposContext calls
 * init and destroy; the session modules hook onInit and onLogout, so init runs onInit.
 */
public interface AppModule {

	default void init(Context context) {
		onInit();
	}

	default void destroy() {
	}

	default void onInit() {
	}

	default void onLogout(Context context) {
	}
}
