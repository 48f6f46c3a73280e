/*
 * Carries one card log record between the SDK and its callers as plain mutable fields. Each value
 * has its own getter and setter, and whether the record holds that value lives in a separate
 * boolean that no value setter touches. So whoever fills the entity sets both the value and its
 * flag, and a reader checks the flag before trusting the value.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * One transaction log record of an EMV card; each *Exist flag says whether the record holds that field.
 */
public class EmvCardLogEntity implements SdkEntity {
    /**
     * n12 packs two decimal digits per byte, so the twelve digits 000000001234 are held as the six
     * bytes 00 00 00 00 12 34; setAmt does not check the length.
     */
    private byte[] amt;    // 9F02, n12
    private boolean amtExist;
    private byte[] atc;    // 9F36, 2 bytes
    private boolean atcExist;
    private byte[] cntCode;    // 9F1A, 2 bytes
    private boolean cntCodeExist;
    private byte[] curCode;    // 5F2A, 2 bytes
    private boolean curExist;
    private boolean dateExist;
    private boolean is9Cexist;
    private byte[] merName;    // 9F4E
    private boolean merNameExist;
    private byte[] otherAmt;    // 9F03, n12
    private boolean otherAmtExist;
    /**
     * serveType is a primitive byte, so an unset value reads as 0; is9Cexist is the only way to
     * tell a record without 9C from one whose 9C is 0.
     */
    private byte serveType;    // 9C
    private boolean timeExist;
    private byte[] tlv;    // the record as read from the card
    /**
     * tlvLen is stored apart from tlv and setTlv leaves it unchanged, so a caller that replaces
     * tlv updates tlvLen as well.
     */
    private int tlvLen;
    private byte[] transDate;    // 9A, YYMMDD
    private byte[] transTime;    // 9F21, HHMMSS

    public byte[] getAmt() {
        // Returns the stored array itself, not a copy, so writing into it changes this entity;
        // every byte[] getter here does the same.
        return amt;
    }

    public void setAmt(byte[] amt) {
        // Keeps the caller's array by reference, so later changes to that array show up in the
        // entity.
        this.amt = amt;
    }

    public boolean isAmtExist() {
        return amtExist;
    }

    public void setAmtExist(boolean amtExist) {
        this.amtExist = amtExist;
    }

    public byte[] getAtc() {
        return atc;
    }

    public void setAtc(byte[] atc) {
        this.atc = atc;
    }

    public boolean isAtcExist() {
        return atcExist;
    }

    public void setAtcExist(boolean atcExist) {
        this.atcExist = atcExist;
    }

    public byte[] getCntCode() {
        return cntCode;
    }

    public void setCntCode(byte[] cntCode) {
        this.cntCode = cntCode;
    }

    public boolean isCntCodeExist() {
        return cntCodeExist;
    }

    public void setCntCodeExist(boolean cntCodeExist) {
        this.cntCodeExist = cntCodeExist;
    }

    public byte[] getCurCode() {
        return curCode;
    }

    public void setCurCode(byte[] curCode) {
        this.curCode = curCode;
    }

    public boolean isCurExist() {
        return curExist;
    }

    public void setCurExist(boolean curExist) {
        this.curExist = curExist;
    }

    public boolean isDateExist() {
        return dateExist;
    }

    public void setDateExist(boolean dateExist) {
        this.dateExist = dateExist;
    }

    public boolean isIs9Cexist() {
        return is9Cexist;
    }

    public void setIs9Cexist(boolean is9Cexist) {
        this.is9Cexist = is9Cexist;
    }

    public byte[] getMerName() {
        return merName;
    }

    public void setMerName(byte[] merName) {
        this.merName = merName;
    }

    public boolean isMerNameExist() {
        return merNameExist;
    }

    public void setMerNameExist(boolean merNameExist) {
        this.merNameExist = merNameExist;
    }

    public byte[] getOtherAmt() {
        return otherAmt;
    }

    public void setOtherAmt(byte[] otherAmt) {
        this.otherAmt = otherAmt;
    }

    public boolean isOtherAmtExist() {
        return otherAmtExist;
    }

    public void setOtherAmtExist(boolean otherAmtExist) {
        this.otherAmtExist = otherAmtExist;
    }

    public byte getServeType() {
        return serveType;
    }

    public void setServeType(byte serveType) {
        this.serveType = serveType;
    }

    public boolean isTimeExist() {
        return timeExist;
    }

    public void setTimeExist(boolean timeExist) {
        this.timeExist = timeExist;
    }

    public byte[] getTlv() {
        return tlv;
    }

    public void setTlv(byte[] tlv) {
        this.tlv = tlv;
    }

    public int getTlvLen() {
        return tlvLen;
    }

    public void setTlvLen(int tlvLen) {
        this.tlvLen = tlvLen;
    }

    public byte[] getTransDate() {
        return transDate;
    }

    public void setTransDate(byte[] transDate) {
        this.transDate = transDate;
    }

    public byte[] getTransTime() {
        return transTime;
    }

    public void setTransTime(byte[] transTime) {
        this.transTime = transTime;
    }
}
