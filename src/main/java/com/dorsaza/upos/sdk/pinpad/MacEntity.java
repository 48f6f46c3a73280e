/*
 * Carries one MAC calculation. Its inputs are the source data and its length, the work key index,
 * the algorithm type, the ECB or CBC mode and an initial vector, and its output is the resulting
 * MAC. All fields start null or zero and are filled only through setters. Nothing here checks
 * orgDataLen against orgData or ties initVctData to algMode.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public class MacEntity implements SdkEntity {
    /**
     * 原始数据
     */
    private byte[] orgData;

    /**
     * 数据长度
     */
    private int orgDataLen;

    /**
     * 工作密钥的索引
     */
    private int wkeyIdx;


    /**
     * 算法类型
     */
    private EncryptTypeEnum desType;

    /**
     * 算法模式，值为：0：ECB算法;1:CBC 算法
     */
    private MacAlgModeEnum algMode;

    /**
     * 加密结果MAC
     */
    private byte[] macData;

    /**
     * 初始向量
     */
    private byte[] initVctData;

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

    public int getWkeyIdx() {
        return wkeyIdx;
    }

    public void setWkeyIdx(int wkeyIdx) {
        this.wkeyIdx = wkeyIdx;
    }

    public EncryptTypeEnum getDesType() {
        return desType;
    }

    public void setDesType(EncryptTypeEnum desType) {
        this.desType = desType;
    }

    public MacAlgModeEnum getAlgMode() {
        return algMode;
    }

    public void setAlgMode(MacAlgModeEnum algMode) {
        this.algMode = algMode;
    }

    public byte[] getInitVctData() {
        return initVctData;
    }

    public void setInitVctData(byte[] initVctData) {
        this.initVctData = initVctData;
    }

    /**
     * Stays null until setMacData is called.
     */
    public byte[] getMacData() {
        return macData;
    }

    public void setMacData(byte[] macData) {
        this.macData = macData;
    }
}
