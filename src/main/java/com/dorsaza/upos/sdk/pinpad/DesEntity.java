/*
 * Carries the inputs and output of a pinpad encryption call: the source bytes and their length, a
 * key index, the algorithm from EncryptTypeEnum, and the resulting bytes with their length. The
 * lengths are stored apart from the arrays, and nothing here checks them against the arrays.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public class DesEntity implements SdkEntity {
    private byte[] orgData;

    private int orgDataLen;

    private int dkeyIdx;

    private EncryptTypeEnum desType;

    private byte[] desData;

    private int desDataLen;

    public byte[] getOrgData() {
        return orgData;
    }

    public void setOrgData(byte[] orgData) {
        this.orgData = orgData;
    }

    public int getOrgDataLen() {
        return orgDataLen;
    }

    public void setOrgDataLen(int orgDataLen) {
        this.orgDataLen = orgDataLen;
    }

    public int getDkeyIdx() {
        return dkeyIdx;
    }

    public void setDkeyIdx(int dkeyIdx) {
        this.dkeyIdx = dkeyIdx;
    }

    public EncryptTypeEnum getDesType() {
        return desType;
    }

    public void setDesType(EncryptTypeEnum desType) {
        this.desType = desType;
    }

    public byte[] getDesData() {
        return desData;
    }

    public void setDesData(byte[] desData) {
        this.desData = desData;
    }

    public int getDesDataLen() {
        return desDataLen;
    }

    public void setDesDataLen(int desDataLen) {
        this.desDataLen = desDataLen;
    }
}
