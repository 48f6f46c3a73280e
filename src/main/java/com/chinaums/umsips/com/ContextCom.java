package com.chinaums.umsips.com;

import android.content.Context;

/**
 * Holds the application context for the link and configuration helpers.
 */
public class ContextCom {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}
}
