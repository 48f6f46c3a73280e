package com.chinaums.umsips.mpay.cscanb;

import android.util.Log;

import com.chinaums.umsips.mpay.entity.BscanCResponse;
import com.chinaums.umsips.mpay.entity.MPayBean;
import com.chinaums.umsips.mpay.entity.RequestPojoInter;
import com.chinaums.umsips.mpay.entity.ResponsePojoInter;
import com.chinaums.umsips.mpay.utils.FileTools;
import com.google.gson.Gson;

/**
 * Base for the CscanB (customer scans business) transactions: the merchant asks the gateway for
 * an order QR code that the customer then scans. Same reply codes as BscanCDao: M1 no work path or
 * null argument, M2 bad memo, M3 no call result, otherwise the gateway's errCode.
 */
public abstract class CscanBDao {
	private static final String TAG = "CscanBDao";

	protected String appId;

	protected String appKey;

	public ResponsePojoInter bankallInter(MPayBean payProperties, RequestPojoInter requestPojo) {
		ResponsePojoInter responsePojo = new ResponsePojoInter();
		String path = FileTools.getWorkpath();
		if (path == null) {
			responsePojo.setRspCode("M1");
			responsePojo.setRspChin("获取sdcard路径出错");
			return responsePojo;
		}
		FileTools.setUMSWorkpath(path);
		if (payProperties == null || requestPojo == null) {
			responsePojo.setRspCode("M1");
			responsePojo.setRspChin("请求数据异常");
			return responsePojo;
		}
		this.appId = payProperties.getAppId();
		this.appKey = payProperties.getAppKey();
		// The memo is 07&payCode&merchantOrderId&description, like a BscanC consume.
		String[] d1 = requestPojo.getTransMemo().split("&");
		if (!"07".equals(d1[0])) {
			responsePojo.setRspCode("M2");
			responsePojo.setRspChin("TransMemo异常");
			return responsePojo;
		}
		String result = null;
		if ("20".equals(requestPojo.getTransType())) {
			if (d1.length < 4 || "".equals(d1[2])) {
				responsePojo.setRspCode("M2");
				responsePojo.setRspChin("申请二维码memo为4个参数");
				return responsePojo;
			}
			result = applyQRCode(payProperties.getUrl(), payProperties.getMchtId(),
					payProperties.getTermId(), requestPojo.getAmount(), d1[2], d1[3]);
		}
		if (result == null || result.isEmpty()) {
			responsePojo.setRspCode("M3");
			responsePojo.setRspChin("交易失败");
			return responsePojo;
		}
		BscanCResponse resObj = new Gson().fromJson(result, BscanCResponse.class);
		Log.i(TAG, "bankallInter resObj:" + resObj);
		FileTools.UmsWriteLog(FileTools.getUMSWorkpath(), FileTools.getFileName(),
				FileTools.getLineNumber(), "bankallInter resObj:" + resObj);
		responsePojo.setRspCode(resObj.getErrCode());
		responsePojo.setRspChin(resObj.getErrInfo());
		responsePojo.setAmount(resObj.getAmount());
		responsePojo.setTraceNO(resObj.getSystemTraceNum());
		responsePojo.setTransDate(resObj.getTransactionDate());
		responsePojo.setTransTime(resObj.getTransactionTime());
		responsePojo.setAuthNO(resObj.getAuthorizationCode());
		// Reply memo: 07&gateway order id&QR code content.
		responsePojo.setTransMemo("07&" + resObj.getOrderId() + "&" + resObj.getQrCode());
		responsePojo.dealWithNull();
		return responsePojo;
	}

	/** Returns the raw JSON reply, or null. */
	protected abstract String applyQRCode(String url, String merchantCode, String terminalCode,
			String totalTransAmount, String merchantOrderId, String orderDesc);
}
