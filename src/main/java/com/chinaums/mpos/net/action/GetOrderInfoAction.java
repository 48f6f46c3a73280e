/*
 * Request for a booked order, found by either the server's order id or the merchant's order id.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * Asks for a booked order (answered with ThirdPartyGetOrderInfoAction.Response).
 */
public class GetOrderInfoAction {

	public static final String FUNCTION_CODE = "10000003";

	public static class Request extends BaseRequest {

		public String orderId;
		public String merOrderId;
		public String noDetailInfo;

		@Override
		public boolean validate() {
			// One id is enough; when both are blank the request is invalid and is never sent.
			return !isBlank(orderId) || !isBlank(merOrderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}
}
