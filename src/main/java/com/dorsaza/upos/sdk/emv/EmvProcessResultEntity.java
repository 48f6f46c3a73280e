/*
 * Plain holder for an EMV transaction result: issuer script result bytes plus a free-form string.
 * Setters and getters pass the same references, so the byte array is shared rather than copied.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * EMV交易结果实体
 */
public class EmvProcessResultEntity implements SdkEntity{
    private byte[] scriptResult;           //发卡行脚本结果
    private String common;                 //其他数据

    public byte[] getScriptResult() {
        return scriptResult;
    }

    public void setScriptResult(byte[] scriptResult) {
        this.scriptResult = scriptResult;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }
}
