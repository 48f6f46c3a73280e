package com.chinaums.mpos.net;

/**
 * The front server could not handle the request at all (it reports a system error code).
 */
public class SystemException extends Exception {

	private final String errorCode;

	public SystemException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
