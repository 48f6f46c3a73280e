package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** An operation of the PBOC trade. */
public abstract class TradeOperation extends Operation {

	/** Result bytes that start a trade reply, before its TLV. */
	protected static final int RESULT_ONLINE = 0x80;
	protected static final int RESULT_APPROVED = 0x40;

	protected final PbocTradeListener listener;

	protected TradeOperation(CommunicationManager manager, PbocTradeListener listener, int timeout) {
		super(manager, timeout);
		this.listener = listener;
	}

	@Override
	protected void onError(int errorCode, String errorInfo) {
		listener.onError(errorCode, errorInfo);
	}

	/** Reports a trade reply: go online, or the trade's end (approved or declined). */
	protected void reportTradeResult(byte[] data) {
		if (data.length == 0) {
			listener.onError(12, "设备接收错误数据");
			return;
		}
		String tlv = ByteUtils.toString(java.util.Arrays.copyOfRange(data, 1, data.length));
		int result = data[0] & 0xFF;
		if (result == RESULT_ONLINE) {
			listener.onRequestOnline(tlv);
		} else {
			listener.onTradeFinished(result == RESULT_APPROVED, tlv);
		}
	}
}
