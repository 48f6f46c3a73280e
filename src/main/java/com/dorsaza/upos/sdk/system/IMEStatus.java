/*
 * Two input method interception states; toInt gives 0 for ON and 1 for OFF.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 描述：输入法窗口拦截状态
 */
public enum IMEStatus implements SdkEntity {
    ON(0),
    OFF(1);

    private int mStatus;

    IMEStatus(int status) {
        this.mStatus = status;
    }

    public int toInt() {
        return mStatus;
    }
}
