package com.dorsaza.anypay.service;

/** Told the end of a transaction called through AppHelper.callTrans: the result JSON (appName, transId, resultCode, resultMsg, transData). */
public interface IOnTransEndListener {
    void onEnd(String result);
}
