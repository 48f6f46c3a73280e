/*
 * Checked exception carrying a message plus an optional extra string; getExtra returns null when
 * built with the one-argument constructor.
 */
package cn.lanmeto.assistant.exception;

/**
 * 新接口统一抛出的异常
 *
 */
public class NewBackendException extends Exception {

	private static final long serialVersionUID = 4379094719984634463L;
	
	private String mExtra;

	public NewBackendException(String msg) {
		super(msg);
	}
	
	public NewBackendException(String msg, String extra) {
		super(msg);
		this.mExtra = extra;
	}

	/**
	 * 获取额外数据
	 * 
	 * @return
	 */
	public String getExtra() {
		return this.mExtra;
	}
}
