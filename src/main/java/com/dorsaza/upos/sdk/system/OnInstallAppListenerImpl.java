package com.dorsaza.upos.sdk.system;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * 描述：安装应用结果回调接口
 */
public interface OnInstallAppListenerImpl extends SdkListener {

    /**
     *
     * 描述：安装应用扩展接口回调(带ret参数返回)
     * 方法：onInstallAppResult
     *
     * @param retCode
     * @param other
     */
    public void onInstallAppResult(int retCode, Bundle other);

}
