/*
 * Describes a work key: its bytes and their separate length, the algorithm type, its kind from
 * WorkKeyTypeEnum, and mKeyIdx. All fields start null or zero and are set only through the
 * setters. keyDataLen is not checked against keyData.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public class WorkKeyEntity implements SdkEntity {
    private EncryptTypeEnum desType;
    private byte[] keyData;
    private int keyDataLen;
    private WorkKeyTypeEnum wKeyType;
    private int mKeyIdx;

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public int getKeyDataLen() {
        return keyDataLen;
    }

    public void setKeyDataLen(int keyDataLen) {
        this.keyDataLen = keyDataLen;
    }

    public EncryptTypeEnum getDesType() {
        return desType;
    }

    public void setDesType(EncryptTypeEnum desType) {
        this.desType = desType;
    }

    public WorkKeyTypeEnum getwKeyType() {
        return wKeyType;
    }

    public void setwKeyType(WorkKeyTypeEnum wKeyType) {
        this.wKeyType = wKeyType;
    }

    public int getmKeyIdx() {
        return mKeyIdx;
    }

    public void setmKeyIdx(int mKeyIdx) {
        this.mKeyIdx = mKeyIdx;
    }
}
