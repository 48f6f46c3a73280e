/*
 * Holds a main key's slot index, its bytes and a separately stored length. The length is not
 * derived from keyData, so callers must keep the two in step.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public class MainKeyEntity implements SdkEntity {
    private int keyIdx;
    private byte[] keyData;
    private int keyDataLen;

    public int getKeyIdx() {
        return keyIdx;
    }

    public void setKeyIdx(int keyIdx) {
        this.keyIdx = keyIdx;
    }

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
}
