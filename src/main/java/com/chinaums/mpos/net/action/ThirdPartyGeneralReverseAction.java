/*
 * Reversal request that names only the order; the response gives the order's state afterwards.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Reverses a payment whose answer never reached the terminal.
 */
public class ThirdPartyGeneralReverseAction {

	public static final String FUNCTION_CODE = "20000003";

	public static class Request extends BaseRequest {

		public String orderId;

		@Override
		public boolean validate() {
			// A reversal without an order id fails validation and is never sent.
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
