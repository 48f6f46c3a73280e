/*
 * Carries the wired LAN settings handed to NetworkManager.setLanConfig: a DHCP flag plus local IP,
 * mask, gateway and two DNS servers, all kept as strings.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 局域网参数
 * 
 * 
 */
public class LanParamsEntity implements SdkEntity {
	/**
	 * Defaults to false when never set, while every address field below starts as null; nothing in
	 * this class validates their format.
	 */
	private boolean dhcp;
	private String localIp;
	private String mask;
	private String gateway;
	private String dns1;
	private String dns2;
	
	public boolean isDHCP() {
		return dhcp;
	}

	public void setDHCP(boolean dhcp) {
		this.dhcp = dhcp;
	}
	
	public String getLocalip() {
		return localIp;
	}

	public void setLocalip(String localip) {
		this.localIp = localip;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}
}
