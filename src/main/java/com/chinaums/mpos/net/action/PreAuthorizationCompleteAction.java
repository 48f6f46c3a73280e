/*
 * Request that completes a booked pre-authorisation order; the server answers it with a
 * PayResponse.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * Completes a booked pre-authorisation completion order (answered with PayResponse).
 */
public class PreAuthorizationCompleteAction {

	public static final String FUNCTION_CODE = "20000007";

	public static class PreAuthorizationCompleteRequest extends BaseRequest {

		public String orderId;
		public String msgType;
		public String billsMID;
		public String billsTID;

		@Override
		public boolean validate() {
			// Only orderId is checked; msgType and the billing merchant and terminal may be blank.
			return !isBlank(orderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}
}
