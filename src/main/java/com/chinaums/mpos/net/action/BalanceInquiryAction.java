/*
 * Defines the balance inquiry. The request carries the card data the reader produced and goes out
 * under this function code. The response returns the order id, the card account and the balance in
 * fen.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Asks for the balance of the card read.
 */
public class BalanceInquiryAction {

	public static final String FUNCTION_CODE = "20000005";

	/**
	 * It has no validate of its own, so the base rule accepts it even when every card field is
	 * empty.
	 */
	public static class BalanceInquiryRequest extends BaseRequest {

		public String orderId;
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
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class BalanceInquiryResponse extends BaseResponse {
		public String orderId;
		public String pAccount;
		/** Balance in fen. */
		public String balance;
	}
}
