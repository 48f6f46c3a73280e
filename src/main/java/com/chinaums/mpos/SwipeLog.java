/*
 * Logs to Android under the tag "CardSwipe". Each message is prefixed with the class and method
 * that called the public logging method.
 */
package com.chinaums.mpos;

import android.util.Log;

public class SwipeLog 
{
	protected static String buildMessage(String aMessage) 
	{
		// Frame 0 is buildMessage, frame 1 is the debug or error method, and frame 2 is its
		// caller. Calling buildMessage directly would label the wrong frame.
		StackTraceElement[] st = new Throwable().fillInStackTrace().getStackTrace();
		return st[2].getClassName() + "." + st[2].getMethodName() + "(): " + aMessage;
	}
	public static void debug(final String aMessage) 
	{
		Log.d("CardSwipe", buildMessage(aMessage));	
	}
	public static void debug(final String aMessage, final Throwable aThrowable) 
	{
		Log.d("CardSwipe", buildMessage(aMessage), aThrowable);	
	}
	public static void error(final String aMessage, final Throwable aThrowable) 
	{
		Log.e("CardSwipe", buildMessage(aMessage), aThrowable);	
	}
}
