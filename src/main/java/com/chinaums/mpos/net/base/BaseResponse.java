package com.chinaums.mpos.net.base;

import com.chinaums.mpos.net.NoSessionException;
import com.chinaums.mpos.net.SystemException;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An answer of the front server: errCode "0000" means done; any other code is a refusal with
 * errInfo as its reason. Codes starting with "S" are system errors and "N001" means the session
 * is gone: those come back as exceptions, not as responses.
 */
public class BaseResponse implements Serializable {

	public static final String SUCCESS = "0000";
	public static final String NO_SESSION = "N001";

	public String errCode;

	public String errInfo;

	public static <T extends BaseResponse> T fromJsonString(String json, Class<T> clazz) throws Exception {
		T response = new Gson().fromJson(json, clazz);
		if (response == null) {
			throw new Exception("网络数据错误");
		}
		if (NO_SESSION.equals(response.errCode)) {
			throw new NoSessionException(response.errInfo);
		}
		if (response.errCode != null && response.errCode.startsWith("S")) {
			throw new SystemException(response.errCode, response.errInfo);
		}
		return response;
	}

	/** Throws when the answer has no code at all. */
	public boolean hasError() {
		if (errCode == null) {
			throw new IllegalStateException("应答报文缺少返回码");
		}
		return !SUCCESS.equals(errCode);
	}

	public String getErrorCode() {
		return errCode;
	}

	public String getErrorMsg() {
		return errInfo;
	}
}
