package com.chinaums.mis.bank;

/**
 * Delivers one prompt to the caller's ICallBack on its own thread.
 */
public class BackCallThread implements Runnable {

	private final ICallBack callBack;
	private final String retCode;
	private final String typeMsg;

	public BackCallThread(ICallBack callBack, String retCode, String typeMsg) {
		this.callBack = callBack;
		this.retCode = retCode;
		this.typeMsg = typeMsg;
	}

	@Override
	public void run() {
		if (callBack != null) {
			callBack.getCallBack(retCode, typeMsg);
		}
	}
}
