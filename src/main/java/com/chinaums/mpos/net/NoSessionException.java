package com.chinaums.mpos.net;

/**
 * The front server no longer knows the session of the request.
 */
public class NoSessionException extends Exception {

	public NoSessionException(String message) {
		super(message);
	}
}
