package com.chinaums.mpos.net.action;

import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.List;

/**
 * Sends the signed sales slip (and, when asked, an SMS of it to the customer's phone).
 */
public class SendReceiptSignAction {

	public static final String FUNCTION_CODE = "30000002";

	public static class Request extends BaseRequest {

		public String orderId;
		/** The signature picture, encoded. */
		public String signData;
		public String salesSlip;
		public List<SignRemarkInfo> remarks;
		public String needSendSms;
		public String notUpdateSignState;
		public String phoneNumber;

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
		public String signState;
	}
}
