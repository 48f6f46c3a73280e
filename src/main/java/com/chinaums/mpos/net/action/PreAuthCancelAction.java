package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;

/**
 * Voids a pre-authorisation or its completion (answered with PayResponse).
 */
public class PreAuthCancelAction {

	public static final String FUNCTION_CODE = "20000006";

	public static class PreAuthCancelRequest extends BaseRequest {

		public String billsMID;
		public String billsTID;
		public String orderId;
		public String merOrderId;
		/** 29906543 voids a completion; empty voids the pre-authorisation itself. */
		public String msgType;
		public String authNo;
		public String operator;
		public String remark;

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
