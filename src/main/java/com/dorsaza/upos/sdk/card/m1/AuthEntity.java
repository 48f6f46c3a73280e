/*
 * Carries the inputs M1CardManager.authority hands to its authentication action. That method
 * rejects the entity when blkNo is negative or pwd is null, and passes keyType and serialNo on as
 * set.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkEntity;

public class AuthEntity implements SdkEntity{
    private KeyTypeEnum keyType;

    private int blkNo;

    private byte[] pwd;

    private String serialNo;

    public KeyTypeEnum getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyTypeEnum keyType) {
        this.keyType = keyType;
    }

    public int getBlkNo() {
        return blkNo;
    }

    public void setBlkNo(int blkNo) {
        this.blkNo = blkNo;
    }

    public byte[] getPwd() {
        return pwd;
    }

    public void setPwd(byte[] pwd) {
        this.pwd = pwd;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }


}
