package com.chinaums.mpos.net.base;

import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.LocationInfo;
import com.google.gson.Gson;

/**
 * A request to the front server. Its public fields go out as the JSON body; the function code goes
 * into the packet header (PacketBuilder). Each request carries where it was made (sourceLocation,
 * taken when it is created) and the risk info NetRequestTask attaches before sending.
 */
public abstract class BaseRequest {

	/** Where the terminal is, as the location service last reported it ("" when unknown). */
	public String sourceLocation;

	/** Terminal address and device, filled by NetRequestTask through buildRiskInfo. */
	public String riskInfo;

	public BaseRequest() {
		sourceLocation = LocationInfo.getLocation();
	}

	/** The 8-character function code of this request. */
	public abstract String getFunctionCode();

	/** Whether the request holds what the server needs; an invalid one is never sent. */
	public boolean validate() {
		return true;
	}

	public String toJsonString() {
		return new Gson().toJson(this);
	}

	/** Progress texts: while sending, while waiting, while receiving. */
	public String[] getRequestingMsg() {
		return new String[] { "正在发送请求...", "正在等待应答...", "正在接收应答..." };
	}

	/**
	 * The risk info of this request: the terminal's own address on its last connection (null
	 * before the first), its device and its location.
	 */
	public String buildRiskInfo(String localAddress) {
		return "ip=" + (localAddress == null ? "" : localAddress) + ";deviceId=" + AppConfig.getDeviceId()
				+ ";location=" + (sourceLocation == null ? "" : sourceLocation);
	}

	protected static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
