/*
 * Carries the host's online answer that the application hands to
 * EmvManager.onSetOnlineProcResponse. That method requires rejCode to be non-null but leaves the
 * other two fields unchecked. Setters keep the caller's references, not copies.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * EMV联机结果实体
 */
public class EmvOnlineResultEntity implements SdkEntity{
    private String rejCode;
    private String authCode;         //认证码（ASCIIZ）
    private byte[] recvField55;      //55域数据（ARPC等）

    public String getRejCode() {
        return rejCode;
    }

    public void setRejCode(String rejCode) {
        this.rejCode = rejCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public byte[] getRecvField55() {
        return recvField55;
    }

    public void setRecvField55(byte[] recvField55) {
        this.recvField55 = recvField55;
    }
}
