/*
 * Carries the APN, user name and password used to configure a GPRS connection.
 * NetworkManager.setGprsConfig rejects a null instance but passes these fields on unchecked, so
 * each may still be null.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * GPRS参数
 * 
 * 
 */
public class GprsParamsEntity implements SdkEntity {
	private String apn;
	private String username;
	private String password;
	
	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
