package com.dorsaza.upos.sdk.system;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * 描述：混合支付回调监听
 */
public interface OnMixPayResultListenerWrapper extends SdkListener {

    /**
     *
     * 描述：混合支付结果回调(带ret参数返回)
     * 方法：onMixPayResult
     *
     * @param retCode
     * @param other
     */
    public void onMixPayResult(int retCode, Bundle other);

}
