package com.landicorp.umsicc.driver.operation;

import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.ResponsePacket;

/**
 * One exchange with the reader: execute sends the instruction, onResponse ends the operation and
 * reports the reply's data or error to the operation's listener.
 */
public abstract class Operation {

	/** Reader status words the listener gets its own codes for. */
	private static final int SW_NO_APP = 0x6A82;
	private static final int SW_NO_FUNDS = 0x6300;
	private static final int SW_NO_TRADE = 0x6985;
	private static final int SW_NO_DATA = 0x6A88;

	protected final CommunicationManager manager;
	private final int timeout;
	private Instruction instruction;

	protected Operation(CommunicationManager manager, int timeout) {
		this.manager = manager;
		this.timeout = timeout;
	}

	protected abstract Instruction buildInstruction();

	protected abstract void onSuccess(byte[] data);

	protected abstract void onError(int errorCode, String errorInfo);

	public void execute() {
		instruction = buildInstruction();
		manager.sendInstruction(instruction, timeout);
	}

	/** Intermediate status from the reader (e.g. waiting for the card); nothing to report. */
	public void onProgress(byte[] data) {
	}

	public void onResponse(ResponsePacket resp) {
		manager.clearCurrentOperation();
		if (resp == null || instruction == null || resp.getCommand() != instruction.getCommand()) {
			onError(12, "设备接收错误数据");
		} else if (resp.isSuccess()) {
			onSuccess(resp.getData());
		} else if (resp.getStatus() == SW_NO_APP) {
			onError(3, "卡片应用不支持");
		} else if (resp.getStatus() == SW_NO_FUNDS) {
			onError(4, "电子现金余额不足");
		} else if (resp.getStatus() == SW_NO_TRADE) {
			onError(5, "没有进行中的交易");
		} else if (resp.getStatus() == SW_NO_DATA) {
			onError(6, "无此数据");
		} else {
			onError(2, "设备返回错误:" + Integer.toHexString(resp.getStatus()));
		}
	}
}
