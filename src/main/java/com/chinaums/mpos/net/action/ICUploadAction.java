package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Uploads the IC card result of an online transaction.
 */
public class ICUploadAction {

	public static final String FUNCTION_CODE = "20000004";

	public static class Request extends BaseRequest {

		public String orderId;
		public String boxId;
		public String tcIcData;
		public String scrRstIcData;
		public String icCardDataKsn;
		/** Set when the card refused what the server approved: the server then reverses the order. */
		public String reversalIcData;

		@Override
		public boolean validate() {
			return !isBlank(orderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class Response extends BaseResponse {
		public String orderId;
		public String orderState;
	}
}
