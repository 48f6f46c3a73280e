package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.HashMap;

/**
 * Asks for the merchant settings of the current session (signature-less and quick-pass rules).
 */
public class GetMerchantInfoAction {

	public static final String FUNCTION_CODE = "10000002";

	public static class Request extends BaseRequest {

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class Response extends BaseResponse {
		public String merchantName;
		/** "1" when small amounts need no signature. */
		public String isSupportSignatureLess;
		public String supportSignatureLessAmount;
		/** Quick-pass settings: isNeedPIN, isUseCDCVM, isUseBINA, isUseBINB, qpsLimit. */
		public HashMap<String, Object> qPassPayParams;
	}
}
