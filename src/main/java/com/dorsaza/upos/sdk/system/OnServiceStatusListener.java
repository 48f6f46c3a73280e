package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * 描述：服务连接状态监听器
 */
public interface OnServiceStatusListener extends SdkListener {
    /**
     * 返回服务连接状态
     */
    public void onStatus(int retCode);
}
