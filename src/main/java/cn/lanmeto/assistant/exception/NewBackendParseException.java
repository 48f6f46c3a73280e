/*
 * Parse-failure subtype of NewBackendException whose constructor leaves the extra value null.
 */
package cn.lanmeto.assistant.exception;

/**
 * 新接口返回数据解析失败
 * 
 */
public class NewBackendParseException extends NewBackendException {
	private static final long serialVersionUID = 1L;

	public NewBackendParseException(String msg) {
		super(msg);
	}
}
