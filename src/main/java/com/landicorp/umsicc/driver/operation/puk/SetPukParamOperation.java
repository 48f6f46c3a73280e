package com.landicorp.umsicc.driver.operation.puk;

import com.chinaums.umsicc.api.param.PukParam;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.operation.ParamSetOperation;

import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Stores one CA public key (TLV with RID 9F06 and index 9F22). */
public class SetPukParamOperation extends ParamSetOperation {

	private final PukParam pukParam;

	public SetPukParamOperation(CommunicationManager manager, PbocParamSetListener listener, PukParam pukParam) {
		super(manager, listener);
		this.pukParam = pukParam;
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD111, ByteUtils.toBCDDataBytes(pukParam.getPukParam().get("PukContent")));
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onSetPukParamSucc();
	}
}
