package com.chinaums.mis.bank;

/**
 * Receives the prompts of a device transaction, e.g. ("01", "请刷卡或请插卡").
 */
public interface ICallBack {
	void getCallBack(String retCode, String typeMsg);
}
