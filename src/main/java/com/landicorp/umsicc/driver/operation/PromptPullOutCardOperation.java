package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Asks the cardholder to take the card out. */
public class PromptPullOutCardOperation extends TradeOperation {

	private static final int TIMEOUT = 10000;

	public PromptPullOutCardOperation(CommunicationManager manager, PbocTradeListener listener) {
		super(manager, listener, TIMEOUT);
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD206, null);
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onPromptPullOutCardSucc();
	}
}
