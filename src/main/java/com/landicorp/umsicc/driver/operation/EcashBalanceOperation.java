package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Reads the card's e-cash balance (fen). */
public class EcashBalanceOperation extends TradeOperation {

	public EcashBalanceOperation(CommunicationManager manager, PbocTradeListener listener, int timeout) {
		super(manager, listener, timeout);
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD204, null);
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onEcashBalance(String.valueOf(Long.parseLong(ByteUtils.toBCDString(data))));
	}
}
