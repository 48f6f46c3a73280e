/*
 * Carries the settings handed to NetworkManager.setWifiConfig: network name, password,
 * authentication mode and hidden flag, plus a DHCP flag with local IP, gateway, prefix length and
 * two DNS servers.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * Wifi参数
 * 
 * 
 */
public class WifiParamsEntity implements SdkEntity {
	/**
	 * ssid, password and authType start as null and nothing in this class validates them.
	 */
	private String ssid;
	private String password;
	private WifiAuthTypeEnum authType;
	/**
	 * Defaults describe a visible network with DHCP enabled; the address fields start as empty
	 * strings rather than null.
	 */
	private boolean hidden = false;
	private String wifiLocalIp = "";
	private String wifiGate = "";
	private String prefixLength = "";
	private String wifiDns1 = "";
	/**
	 * True by default, so the empty address fields above stay as they are unless setDHCP(false) is
	 * called and they are filled in.
	 */
	private boolean dhcp = true;
	private String wifiDns2 = "";
	
	public String getWifiLocalIP() {
		return wifiLocalIp;
	}

	public void setWifiLocalIP(String wifiLocalIP) {
		this.wifiLocalIp = wifiLocalIP;
	}
	
	public String getWifiGate() {
		return wifiGate;
	}

	public void setWifiGate(String wifiGate) {
		this.wifiGate = wifiGate;
	}
	
	public String getPrefixLength() {
		return prefixLength;
	}

	public void setPrefixLength(String prefixLength) {
		this.prefixLength = prefixLength;
	}
	
	public String getWifiDNS1() {
		return wifiDns1;
	}

	public void setWifiDNS1(String wifiDNS1) {
		this.wifiDns1 = wifiDNS1;
	}
	
	public String getWifiDNS2() {
		return wifiDns2;
	}

	public void setWifiDNS2(String wifiDNS2) {
		this.wifiDns2 = wifiDNS2;
	}
	
	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public WifiAuthTypeEnum getAuthType() {
		return authType;
	}

	public void setAuthType(WifiAuthTypeEnum authType) {
		this.authType = authType;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean isDHCP() {
		return dhcp;
	}

	public void setDHCP(boolean dHCP) {
		dhcp = dHCP;
	}
}
