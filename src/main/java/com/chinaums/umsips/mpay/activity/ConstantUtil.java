/*
 * Holds the shared credentials and endpoint addresses that MainActivity passes into every
 * MPayBean: four identity values for app, key, merchant and terminal, and one URL for each
 * transaction type.
 */
package com.chinaums.umsips.mpay.activity;

public class ConstantUtil {
	/**
	 * These fields are public and non-final, so any code can replace them at runtime. MainActivity
	 * reads them afresh each time it builds a request, so a change takes effect on the next click.
	 */
	public static String APPKEY = "YOUR_APP_KEY";
	public static String APPID = "YOUR_APP_ID";
	public static String MERCHID = "YOUR_MERCHANT_ID";
	public static String TERMID = "YOUR_TERMINAL_ID";

	/**
	 * All endpoints share one host. The token and pre-authorisation paths are v1, and the rest are
	 * v2.
	 */
	public static String URL_ACCESSTOKEN = "https://api-mop.chinaums.com/v1/token/access";
	public static String URL_ACTIVEMERCH = "https://api-mop.chinaums.com/v2/poslink/transaction/activeterminal";
	public static String URL_PAY = "https://api-mop.chinaums.com/v2/poslink/transaction/pay";
	public static String URL_QUERYPAYMENT = "https://api-mop.chinaums.com/v2/poslink/transaction/query";
	public static String URL_REVERSEPAYMENT = "https://api-mop.chinaums.com/v2/poslink/transaction/reversepayment";
	public static String URL_VOIDPAYMENT = "https://api-mop.chinaums.com/v2/poslink/transaction/voidpayment";
	public static String URL_REFUNDPAYMENT = "https://api-mop.chinaums.com/v2/poslink/transaction/refund";
	public static String URL_SECURE = "https://api-mop.chinaums.com/v1/poslink/transaction/preauthorization/preauthorize";
	public static String URL_SECURECOMPLEMENT = "https://api-mop.chinaums.com/v1/poslink/transaction/preauthorization/completeauthorization";
	public static String URL_SECUREVOID = "https://api-mop.chinaums.com/v1/poslink/transaction/preauthorization/voidauthorization";
	/** C扫B: apply for an order QR code (used when the MPayBean carries no URL). */
	public static String URL_APPLYQRCODE = "https://api-mop.chinaums.com/v2/poslink/transaction/qrcode";
}
