/*
 * Describes one access point found by a Wi-Fi scan, by BSSID and SSID, as delivered in the list
 * given to ScanListener.onScanWifiResult.
 */
package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * WiFi热点信息
 * 
 * 
 */
public class WifiSpotEntity implements SdkEntity {
	/**
	 * Both fields stay null until set.
	 */
	private String bssid;
	private String ssid;

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}
	
	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
}
