package com.chinaums.mpos.net.action;

import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.PayResponse;

import java.util.List;

/**
 * Reads a transaction with its sales slip.
 */
public class OrderInquiryAction {

	public static final String FUNCTION_CODE = "30000001";

	public static class OrderInquiryRequest extends BaseRequest {

		public String orderId;
		public String salesSlipType;
		/** Extra slip lines the terminal wants on the voucher. */
		public List<SignRemarkInfo> remarks;

		@Override
		public boolean validate() {
			return !isBlank(orderId);
		}

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class OrderInquiryResponse extends PayResponse {
		/** "1" when the slip already has a signature on file, "0" when it still needs one. */
		public String hasSignPic;
		/** Lines of the paper sales slip, for the printer. */
		public List<String> paperSalesSlipDetails;
	}
}
