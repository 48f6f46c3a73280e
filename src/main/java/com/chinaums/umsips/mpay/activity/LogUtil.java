/*
 * A process-wide logger whose single instance sends each message to one android.util.Log method,
 * chosen by a level string set with setLevel.
 */
package com.chinaums.umsips.mpay.activity;

import android.util.Log;

public class LogUtil {

	private static LogUtil instance;
	public static String LOG_LEVEL_VERBOSE = "verbose";
	public static String LOG_LEVEL_DEBUG = "debug";
	public static String LOG_LEVEL_INFO = "info";
	public static String LOG_LEVEL_WARN = "warn";
	public static String LOG_LEVEL_ERROR = "error";
	private String logLevel = LOG_LEVEL_VERBOSE;

	private LogUtil() {
	}

	/**
	 * Double-checked creation: the outer test skips locking once the instance exists, and the
	 * inner test stops two threads that both saw null from creating two instances.
	 */
	public static LogUtil getInstance() {
		if (instance == null) {
			synchronized (LogUtil.class) {
				if (instance == null) {
					instance = new LogUtil();
				}
			}
		}
		return instance;
	}

	public void setLevel(String level) {
		logLevel = level;
	}

	/**
	 * The level picks which Log method every message goes to rather than filtering messages. A
	 * level string that matches none of the five constants, null included, drops the message.
	 */
	public void log(String tag, String str) {
		if (LOG_LEVEL_VERBOSE.equals(logLevel) ){
			 Log.v(tag, str);
		} else if (LOG_LEVEL_DEBUG.equals(logLevel)){
	    	Log.d(tag, str);
		} else if (LOG_LEVEL_INFO.equals(logLevel)){
		    Log.i(tag, str);
		} else if (LOG_LEVEL_WARN.equals(logLevel)){
		    Log.w(tag, str);
		} else if (LOG_LEVEL_ERROR.equals(logLevel)){
		    Log.e(tag, str);
		}
	}

}
