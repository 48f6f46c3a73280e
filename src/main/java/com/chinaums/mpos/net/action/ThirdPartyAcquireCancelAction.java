/*
 * Void request for a paid order. Like a payment, it names the order and repeats the card data from
 * the reader, and the server answers with a PayResponse.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * Voids a paid order with the same card.
 */
public class ThirdPartyAcquireCancelAction {

	public static final String FUNCTION_CODE = "20000002";

	public static class Request extends BaseRequest {

		public String orderId;
		public String merOrderId;
		public String msgType;
		public String amount;
		public String operator;
		public String remark;
		public String authRandomNum;
		public String boxId;
		public String authData;
		public String trackKsn;
		public String track2DataKsn;
		public String personIdDataKsn;
		public String pinKsn;
		public String saleType;
		public String icCardData;
		public String icCardSn;
		public String icCardDataKsn;

		@Override
		public boolean validate() {
			// Only the order id is required; empty card fields still pass validation.
			return !isBlank(orderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	/**
	 * It adds nothing, so the answer has exactly the PayResponse fields.
	 */
	public static class Response extends PayResponse {
	}
}
