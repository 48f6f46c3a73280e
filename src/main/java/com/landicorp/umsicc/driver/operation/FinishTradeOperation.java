package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Ends an online trade with the host's answer (agree or not, issuer script 71 as hex). */
public class FinishTradeOperation extends TradeOperation {

	private static final int TIMEOUT = 25000;
	private final boolean agree;
	private final String script71;

	public FinishTradeOperation(CommunicationManager manager, PbocTradeListener listener, boolean agree, String script71) {
		super(manager, listener, TIMEOUT);
		this.agree = agree;
		this.script71 = script71;
	}

	@Override
	protected Instruction buildInstruction() {
		byte[] script = script71 == null ? new byte[0] : ByteUtils.toBCDDataBytes(script71);
		byte[] data = new byte[1 + script.length];
		data[0] = (byte) (agree ? 1 : 0);
		System.arraycopy(script, 0, data, 1, script.length);
		return new Instruction(0xD202, data);
	}

	@Override
	protected void onSuccess(byte[] data) {
		reportTradeResult(data);
	}
}
