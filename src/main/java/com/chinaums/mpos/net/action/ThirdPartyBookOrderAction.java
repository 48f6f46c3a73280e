package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Books an order at the front server: it gets an order id that the card step then pays.
 */
public class ThirdPartyBookOrderAction {

	public static final String FUNCTION_CODE = "10000001";

	public static class Request extends BaseRequest {

		public String merOrderId;
		public String merOrderDesc;
		public String billsMID;
		public String billsTID;
		public String operator;
		public String phoneNumber;
		public String remark;
		/** Amount in fen. */
		public String amount;
		/** Empty for an order or a sale; set for pre-authorisation, completion and online return. */
		public String msgType;
		public String authNo;
		public String originOrderId;

		@Override
		public boolean validate() {
			return !isBlank(merOrderId) && !isBlank(amount);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class Response extends BaseResponse {
		public String orderId;
		public String orderTime;
		public String memo;
	}
}
