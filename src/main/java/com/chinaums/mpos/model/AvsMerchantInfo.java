package com.chinaums.mpos.model;

/**
 * A merchant number the merchant may acquire under.
 */
public class AvsMerchantInfo {

	public String merchantId;

	public String merchantName;
}
