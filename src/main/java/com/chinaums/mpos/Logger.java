/*
 * Writes to Android's log under the fixed tag "MPOS" and fills "{}" placeholders from the
 * arguments. Debug output is dropped unless ConfigReader reports debug as enabled, while info,
 * warn and error always log.
 */
package com.chinaums.mpos;

import android.util.Log;

import java.util.regex.Matcher;

public class Logger {
	private static String TAG = "MPOS";
	public static void logFormatted(int priority, String fmt, Object ...args) {
		for(Object o : args) {
			// Each argument fills the first remaining "{}", in order. quoteReplacement keeps '$'
			// and '\' in values literal, spare arguments are ignored, and a null argument throws
			// on toString.
			fmt = fmt.replaceFirst("\\{\\}", Matcher.quoteReplacement(o.toString()));
		}
		Log.println(priority, TAG, fmt);
	}
	public static void debug(String msg) {
		if(!ConfigReader.isDebugEnabled()) return;
		logFormatted(Log.DEBUG, msg);
		
	}
	public static void debug(String msg, Object... params) {
		if(!ConfigReader.isDebugEnabled()) return;
		logFormatted(Log.DEBUG, msg, params);
		
	}
	public static void info(String msg) {
		logFormatted(Log.INFO, msg);
		
	}
	public static void info(String msg, Object... params) {
		logFormatted(Log.INFO, msg, params);
		
	}
	
	public static void warn(String msg) {
		logFormatted(Log.WARN, msg);
	}

	public static void error(String msg) {
		logFormatted(Log.ERROR, msg);
	}
	public static void error(String msg, Throwable ex) {
		logFormatted(Log.ERROR, msg);
		// The stack trace goes to standard error, not through Log under the tag.
		ex.printStackTrace();
		
	}
}
