/*
 * Request and response for the server's clock; the request sends only the base fields.
 */
package com.chinaums.mpos.net.action;

import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Asks for the front server's clock.
 */
public class GetServerTimeAction {

	public static final String FUNCTION_CODE = "10000005";

	/**
	 * It has no fields of its own, so the base validate always passes.
	 */
	public static class GetServerTimeRequest extends BaseRequest {

		@Override
		public String getFunctionCode() {
			return FUNCTION_CODE;
		}
	}

	public static class GetServerTimeResponse extends BaseResponse {
		/** yyyyMMddHHmm. */
		public String ServerTime;
	}
}
