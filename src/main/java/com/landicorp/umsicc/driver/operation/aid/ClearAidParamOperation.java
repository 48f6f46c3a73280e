package com.landicorp.umsicc.driver.operation.aid;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.operation.ParamSetOperation;

/** Removes every application. */
public class ClearAidParamOperation extends ParamSetOperation {

	public ClearAidParamOperation(CommunicationManager manager, PbocParamSetListener listener) {
		super(manager, listener);
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD102, null);
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onClearAidParamSucc();
	}
}
