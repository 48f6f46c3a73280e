/*
 * Holds one StateEnum value describing a connection; it stays null until setState is called.
 */
package com.dorsaza.upos.sdk.network;

/**
 * 网络连接状态
 * 
 * 
 */
public class NetworkState{
	private StateEnum state;
	
	
	public StateEnum getState() {
		return state;
	}

	public void setState(StateEnum state) {
		this.state = state;
	}
}
