package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * Updates the signature state of a sales slip (answered with SendReceiptSignAction.Response).
 */
public class ReceiptSignStateUpdateAction {

	public static final String FUNCTION_CODE = "30000003";

	public static class Request extends BaseRequest {

		public String orderId;
		/** "1" signed, "2" printed on paper. */
		public String signState;

		@Override
		public boolean validate() {
			return !isBlank(orderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}
}
