package com.landicorp.umsicc.driver.operation.aid;

import com.chinaums.umsicc.api.param.AidParam;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.operation.ParamSetOperation;

import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Adds (or replaces) one application: its parameter TLV and type. */
public class AddAidParamOperation extends ParamSetOperation {

	private final AidParam aidParam;

	public AddAidParamOperation(CommunicationManager manager, PbocParamSetListener listener, AidParam aidParam) {
		super(manager, listener);
		this.aidParam = aidParam;
	}

	@Override
	protected Instruction buildInstruction() {
		byte[] content = ByteUtils.toBCDDataBytes(aidParam.getAidParam().get("aidContent"));
		byte[] data = new byte[1 + content.length];
		data[0] = (byte) Integer.parseInt(aidParam.getAidParam().get("aidType"));
		System.arraycopy(content, 0, data, 1, content.length);
		return new Instruction(0xD101, data);
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onAddAidParamSucc();
	}
}
