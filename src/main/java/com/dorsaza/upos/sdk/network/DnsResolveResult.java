/*
 * Pairs a resolved IP address string with the connection state inherited from NetworkState.
 */
package com.dorsaza.upos.sdk.network;

/**
 * DNS解析结果
 * 
 * 
 */
public class DnsResolveResult extends NetworkState {
	/**
	 * IP地址
	 */
	private String address;
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
}
