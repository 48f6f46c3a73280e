package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Asks for an order as the calling app sees it: its state and amount.
 */
public class ThirdPartyGetOrderInfoAction {

	public static final String FUNCTION_CODE = "10000004";

	public static class Request extends BaseRequest {

		public String orderId;
		public String merOrderId;
		public String noDetailInfo;

		@Override
		public boolean validate() {
			return !isBlank(orderId) || !isBlank(merOrderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class Response extends BaseResponse {
		public String orderId;
		public String merOrderId;
		public String merchantName;
		/** Order state code: 0 unpaid, 1 paid, 6 reversed, 15 voided, 18 returned, 36/39/42 pre-authorisation. */
		public String orderState;
		/** Amount in fen. */
		public String orderAmt;
		public String orderTime;
		/** yyyyMMddHHmmss. */
		public String serverTime;
		public String pAccount;
		public String memo;
	}
}
