package com.landicorp.umsicc.driver.operation;

import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.landicorp.umsicc.driver.CommunicationManager;

/** An operation that stores a parameter (AID, CA key, DOL) on the reader. */
public abstract class ParamSetOperation extends Operation {

	/** Parameter settings finish quickly. */
	public static final int TIMEOUT = 10000;

	protected final PbocParamSetListener listener;

	protected ParamSetOperation(CommunicationManager manager, PbocParamSetListener listener) {
		super(manager, TIMEOUT);
		this.listener = listener;
	}

	@Override
	protected void onError(int errorCode, String errorInfo) {
		listener.onError(errorCode, errorInfo);
	}
}
