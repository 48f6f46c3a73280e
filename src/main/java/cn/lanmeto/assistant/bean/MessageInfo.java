/*
 * Wraps a single newsUserNumber string with a getter and setter.
 */
package cn.lanmeto.assistant.bean;

public class MessageInfo {
	
	private String newsUserNumber;

	public String getNewsUserNumber() {
		return newsUserNumber;
	}

	public void setNewsUserNumber(String newsUserNumber) {
		this.newsUserNumber = newsUserNumber;
	}

}
