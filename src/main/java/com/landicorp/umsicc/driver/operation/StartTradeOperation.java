package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Reads the card and runs the PBOC trade up to the online request (or an offline end). */
public class StartTradeOperation extends TradeOperation {

	/** Waits for the card to be presented. */
	private static final int TIMEOUT = 60000;
	private final boolean forceOnline;
	private final int allowedCardType;
	private final byte transType;
	private final boolean enablePinPad;
	private final String amount;
	private final int cashbackAmount;

	public StartTradeOperation(CommunicationManager manager, PbocTradeListener listener, boolean forceOnline,
			int allowedCardType, byte transType, boolean enablePinPad, String amount, int cashbackAmount) {
		super(manager, listener, TIMEOUT);
		this.forceOnline = forceOnline;
		this.allowedCardType = allowedCardType;
		this.transType = transType;
		this.enablePinPad = enablePinPad;
		this.amount = amount;
		this.cashbackAmount = cashbackAmount;
	}

	@Override
	protected Instruction buildInstruction() {
		byte[] data = new byte[16];
		data[0] = (byte) (forceOnline ? 1 : 0);
		data[1] = (byte) allowedCardType;
		data[2] = transType;
		data[3] = (byte) (enablePinPad ? 1 : 0);
		// amount is the text of fen, right-aligned in 12 BCD digits
		System.arraycopy(ByteUtils.toBCDDataBytes(String.format("%12s", amount).replace(' ', '0')), 0, data, 4, 6);
		System.arraycopy(ByteUtils.toBCDDataBytes(String.format("%012d", cashbackAmount)), 0, data, 10, 6);
		return new Instruction(0xD201, data);
	}

	@Override
	protected void onSuccess(byte[] data) {
		reportTradeResult(data);
	}
}
