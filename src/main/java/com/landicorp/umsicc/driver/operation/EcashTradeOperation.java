package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Pays amount (fen) from the card's e-cash; reports the balance left. */
public class EcashTradeOperation extends TradeOperation {

	private final int amount;

	public EcashTradeOperation(CommunicationManager manager, PbocTradeListener listener, int amount, int timeout) {
		super(manager, listener, timeout);
		this.amount = amount;
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD205, ByteUtils.toBCDDataBytes(String.format("%012d", amount)));
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onEcashTradeSucc(String.valueOf(Long.parseLong(ByteUtils.toBCDString(data))));
	}
}
