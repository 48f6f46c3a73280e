/*
 * Builds, signs and sends the order-QR-code request for the customer-scans-business flow.
 * CscanBDao.bankallInter checks the memo, then calls applyQRCode. applyQRCode assembles the body
 * parameters, signs them with the app id and key, a timestamp and a fresh trace number, and posts
 * them through NetUtil. It returns the raw reply text, which the base class parses. applyQRCode
 * reads the appId and appKey fields that bankallInter sets on this single shared instance just
 * before the call.
 */
package com.chinaums.umsips.mpay.cscanb;

import android.util.Log;

import com.chinaums.umsips.mpay.activity.ConstantUtil;
import com.chinaums.umsips.mpay.utils.AccessDataListener;
import com.chinaums.umsips.mpay.utils.AccessHelperUtil;
import com.chinaums.umsips.mpay.utils.EncryptUtil;
import com.chinaums.umsips.mpay.utils.NetUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 主扫（C扫B）：向平台申请订单二维码。
 */
public class CscanBDaoImpl extends CscanBDao {

	private static final String TAG = "CscanBDaoImpl";
	private static CscanBDaoImpl instance = null;

	/**
	 * Lazily creates the one instance and hands it out as the base type, so callers only reach
	 * bankallInter.
	 */
	public static CscanBDao getInstance() {
		if (null == instance) {
			synchronized (CscanBDaoImpl.class) {
				if (null == instance) {
					instance = new CscanBDaoImpl();
				}
			}
		}
		return instance;
	}

	private CscanBDaoImpl() {
	}

	@Override
	protected String applyQRCode(String url, String merchantCode, String terminalCode,
			String totalTransAmount, String merchantOrderId, String orderDesc) {
		// One trace number is used three times, as the systemTraceNum parameter, the Nonce header
		// and an input to the signature, so all three agree for the gateway.
		String systemTraceNum = AccessHelperUtil.getSysNO();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("merchantCode", merchantCode);
		requestParams.put("terminalCode", terminalCode);
		requestParams.put("systemTraceNum", systemTraceNum);
		// Same 12-digit amount rule as the BscanC calls.
		requestParams.put("transactionAmount", Integer.parseInt(totalTransAmount.substring(0, 12)) + "");
		requestParams.put("transactionCurrencyCode", "156");
		requestParams.put("merchantOrderId", merchantOrderId);
		requestParams.put("orderDesc", orderDesc);
		// A null or empty url from MPayBean falls back to the built-in QR-code endpoint.
		String target = (url == null || url.isEmpty()) ? ConstantUtil.URL_APPLYQRCODE : url;

		String timestamp = AccessHelperUtil.getTimeSharp();
		String body = AccessHelperUtil.generateMessageParams(requestParams);
		// Without an app id the merchant's key signs and the id part of the signed text is empty.
		String signature = EncryptUtil.getSignatureContent(appId == null ? "" : appId, appKey, body, timestamp,
				systemTraceNum);
		HashMap<String, String> head = new HashMap<String, String>();
		// With no app id the AppId entry is left out of the header entirely, matching the empty id
		// used in the signature above.
		if (appId != null) {
			head.put("AppId=", appId);
		}
		head.put("Timestamp=", timestamp);
		head.put("Nonce=", systemTraceNum);
		head.put("Signature=", signature);

		NetUtil httpUtil = new NetUtil();
		httpUtil.setConnectionListener(new AccessDataListener());
		// An IOException from connecting, writing or reading is logged and turned into null, which
		// bankallInter reports as M3. Other exceptions propagate to the caller.
		try {
			// The cast assumes AccessDataListener returns a String: its connectSuccess result on
			// HTTP 200, otherwise its connectFailed result.
			return (String) httpUtil.postRequestWithHttpURLConnection(target,
					AccessHelperUtil.generateHeaderParams(head), body);
		} catch (IOException e) {
			Log.e(TAG, "applyQRCode", e);
			return null;
		}
	}
}
