package com.pax.commonlib.comm;

/**
 * A channel failure. Codes: -131073 connect, -131074 send, -131075 receive, -131076 disconnect,
 * -131077 HTTP GET, -131078 HTTP POST, -131079 receive cancelled.
 */
public class CommException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public CommException(int exceptionCode) {
		super("comm error " + exceptionCode);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
