package com.chinaums.mpos.net.action;

import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Binds a card reader to the merchant.
 */
public class ThirdPartyBindDeviceAction {

	public static final String FUNCTION_CODE = "10000006";

	public static class Request extends BaseRequest {

		public String deviceId;
		public String randNum;
		public String authNum;
		/** The merchant and terminal the device is bound to: those of the current session. */
		public String billsMID = SessionHolder.getMerchant().merchantId;
		public String billsTID = SessionHolder.getMerchant().termId;

		@Override
		public boolean validate() {
			return !isBlank(deviceId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class Response extends BaseResponse {
		public String deviceId;
		public String bindDate;
	}
}
