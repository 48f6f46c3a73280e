package com.landicorp.umsicc.driver.operation.aid;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.operation.ParamSetOperation;

import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Removes one application by its AID (hex). */
public class DelAidParamOperation extends ParamSetOperation {

	private final String aid;

	public DelAidParamOperation(CommunicationManager manager, PbocParamSetListener listener, String aid) {
		super(manager, listener);
		this.aid = aid;
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD103, ByteUtils.toBCDDataBytes(aid));
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onDelAidParamSucc();
	}
}
