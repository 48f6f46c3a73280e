package com.chinaums.mpos.model;

/**
 * A card reader bound to this merchant: its id, when it was bound, and its state ("1" bound).
 */
public class DeviceInfo {

	public String deviceId;

	public String bindDate;

	public String state;
}
