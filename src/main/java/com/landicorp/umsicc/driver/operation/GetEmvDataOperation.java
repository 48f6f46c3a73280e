package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Reads one tag (hex, e.g. "9F26") of the last trade. */
public class GetEmvDataOperation extends TradeOperation {

	private static final int TIMEOUT = 10000;
	private final String tag;

	public GetEmvDataOperation(CommunicationManager manager, PbocTradeListener listener, String tag) {
		super(manager, listener, TIMEOUT);
		this.tag = tag;
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD203, ByteUtils.toBCDDataBytes(tag));
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onGetEmvData(tag, ByteUtils.toString(data));
	}
}
