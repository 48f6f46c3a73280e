package com.dorsaza.upos.sdk.system;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * @类描述:获取银行卡号结果回调
 */
public interface OnFinancialCardNoListener extends SdkListener {

    /**
     * @param retCode 返回码
     * @param resultData 返回数据
     */
    public void onGetCardNoResult(int retCode, Bundle resultData);
}
