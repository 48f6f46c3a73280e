package com.chinaums.mpos.net;

/**
 * No answer came within the read timeout of a connection that was made.
 */
public class TimeoutException extends Exception {

	public TimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
