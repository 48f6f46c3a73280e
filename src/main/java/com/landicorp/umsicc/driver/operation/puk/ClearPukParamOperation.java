package com.landicorp.umsicc.driver.operation.puk;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.operation.ParamSetOperation;

/** Removes the CA public keys of one kind (0 test, 1 production, 2 all). */
public class ClearPukParamOperation extends ParamSetOperation {

	private final int keyManageType;

	public ClearPukParamOperation(int keyManageType, CommunicationManager manager, PbocParamSetListener listener) {
		super(manager, listener);
		this.keyManageType = keyManageType;
	}

	@Override
	protected Instruction buildInstruction() {
		return new Instruction(0xD112, new byte[] { (byte) keyManageType });
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onClearPukParamSucc();
	}
}
