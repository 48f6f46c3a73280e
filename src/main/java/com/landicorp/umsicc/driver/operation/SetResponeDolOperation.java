package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.emvl2.ReaderDolManager.DolType;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.mpos.Instruction;

import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/** Sets the tag list (hex) of the response data of one trade type. */
public class SetResponeDolOperation extends ParamSetOperation {

	private final DolType dolType;
	private final String dol;

	public SetResponeDolOperation(CommunicationManager manager, PbocParamSetListener listener, DolType dolType, String dol) {
		super(manager, listener);
		this.dolType = dolType;
		this.dol = dol;
	}

	@Override
	protected Instruction buildInstruction() {
		byte[] tags = ByteUtils.toBCDDataBytes(dol);
		byte[] data = new byte[1 + tags.length];
		data[0] = (byte) dolType.ordinal();
		System.arraycopy(tags, 0, data, 1, tags.length);
		return new Instruction(0xD122, data);
	}

	@Override
	protected void onSuccess(byte[] data) {
		listener.onSetResponeDolSucc();
	}
}
