/*
 * Holds one server reply for a merchant lookup: a Message, a page string, an int status code and
 * the MchtInfo payload. Each field is set and read through plain accessors with no checks.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class MchtResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private Message message;
	private String page;
	private int code;
	private MchtInfo businessObj;
	
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public MchtInfo getBusinessObj() {
		return businessObj;
	}
	public void setBusinessObj(MchtInfo businessObj) {
		this.businessObj = businessObj;
	}
	
	/**
	 * Joins all four fields into one line, relying on the toString of Message and MchtInfo for the
	 * nested parts.
	 */
	@Override
	public String toString() {
		return "MchtResponse [message=" + message + ", page=" + page + ", code=" + code + ", businessObj=" + businessObj + "]";
	}
	
}
