/*
 * Adds a free-text detail string to the connection state inherited from NetworkState.
 */
package com.dorsaza.upos.sdk.network;

/**
 * 网络连接状态详细信息
 * 
 * 
 */
public class NetworkDetail extends NetworkState {
	/**
	 * 详细信息
	 */
	private String detail;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
