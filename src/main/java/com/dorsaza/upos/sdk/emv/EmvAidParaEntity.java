/*
 * Plain holder for the terminal-side settings of one EMV application. These cover its identifier,
 * terminal capabilities, country and currency, action codes, floor limits, contactless and
 * electronic cash limits, and default DOLs. Every getter and setter stores or returns its field as
 * is, with no checks and no copies, so an array passed to a setter stays shared with the caller.
 * The lengths of the AID and of both DOLs sit in separate int fields, and nothing here keeps them
 * in step with their arrays.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * Parameters of one EMV application (AID). Copied one to one to and from the service's EmvAidPara.
 */
public class EmvAidParaEntity implements SdkEntity {
    private byte[] aID;    // application identifier, 5 to 16 bytes
    /**
     * Count of aID bytes in use. It is set by hand alongside aID, for example 7 for a 7-byte AID,
     * because no code here derives it.
     */
    private int aID_Length;
    private byte[] acquirerID;    // 9F01
    private byte[] addTermCap;    // 9F40, 5 bytes
    private byte appSelIndicator;    // 0: partial AID match allowed, 1: exact match
    private byte[] dDOL;    // default DDOL
    /**
     * Count of dDOL bytes in use, kept by hand like aID_Length.
     */
    private int dDOL_Length;
    private byte[] eC_TFL;    // 9F7B electronic cash terminal limit, n12
    /**
     * Single bytes are signed in Java, so a stored 0x80 reads back as -128; mask with 0xFF to get
     * 128.
     */
    private byte maxTargetDomestic;
    private byte maxTargetPercentageInt;
    private byte[] merCateCode;    // 9F15, 2 bytes
    private byte[] rFCVMLimit;    // contactless CVM limit, n12
    private byte[] rFOfflineLimit;    // contactless floor limit, n12
    private byte[] rFTransLimit;    // contactless transaction limit, n12
    private byte statusCheck;
    private byte[] tAC_Default;    // 5 bytes
    private byte[] tAC_Denial;    // 5 bytes
    private byte[] tAC_Online;    // 5 bytes
    private byte[] tDOL;    // default TDOL
    /**
     * Count of tDOL bytes in use; nothing checks it against tDOL.length.
     */
    private int tDOL_Length;
    private byte[] tFL_Domestic;    // 9F1B, 4 bytes
    private byte[] tFL_International;    // 4 bytes
    private byte targetPercentageDomestic;
    private byte targetPercentageInt;
    private byte[] termAppVer;    // 9F09, 2 bytes
    private byte[] termCap;    // 9F33, 3 bytes
    private byte[] termCountryCode;    // 9F1A, 2 bytes
    private byte termType;    // 9F35
    private byte terminalPriority;
    private byte[] thresholdValueDomestic;    // 4 bytes
    private byte[] thresholdValueInt;    // 4 bytes
    private byte transCateCode;    // 9F53
    private byte[] transProp;    // 9F66 terminal transaction qualifiers, 4 bytes
    private byte[] trnCurrencyCode;    // 5F2A, 2 bytes
    private byte trnCurrencyExp;    // 5F36

    /**
     * Returns the stored array itself, so writing into it changes this entity.
     */
    public byte[] getAID() {
        return aID;
    }

    /**
     * Keeps the caller's array, so later writes to that array show up here too.
     */
    public void setAID(byte[] aID) {
        this.aID = aID;
    }

    public int getAID_Length() {
        return aID_Length;
    }

    public void setAID_Length(int aID_Length) {
        this.aID_Length = aID_Length;
    }

    public byte[] getAcquirerID() {
        return acquirerID;
    }

    public void setAcquirerID(byte[] acquirerID) {
        this.acquirerID = acquirerID;
    }

    public byte[] getAddTermCap() {
        return addTermCap;
    }

    public void setAddTermCap(byte[] addTermCap) {
        this.addTermCap = addTermCap;
    }

    public byte getAppSelIndicator() {
        return appSelIndicator;
    }

    public void setAppSelIndicator(byte appSelIndicator) {
        this.appSelIndicator = appSelIndicator;
    }

    public byte[] getDDOL() {
        return dDOL;
    }

    public void setDDOL(byte[] dDOL) {
        this.dDOL = dDOL;
    }

    public int getDDOL_Length() {
        return dDOL_Length;
    }

    public void setDDOL_Length(int dDOL_Length) {
        this.dDOL_Length = dDOL_Length;
    }

    public byte[] getEC_TFL() {
        return eC_TFL;
    }

    public void setEC_TFL(byte[] eC_TFL) {
        this.eC_TFL = eC_TFL;
    }

    public byte getMaxTargetDomestic() {
        return maxTargetDomestic;
    }

    public void setMaxTargetDomestic(byte maxTargetDomestic) {
        this.maxTargetDomestic = maxTargetDomestic;
    }

    public byte getMaxTargetPercentageInt() {
        return maxTargetPercentageInt;
    }

    public void setMaxTargetPercentageInt(byte maxTargetPercentageInt) {
        this.maxTargetPercentageInt = maxTargetPercentageInt;
    }

    public byte[] getMerCateCode() {
        return merCateCode;
    }

    public void setMerCateCode(byte[] merCateCode) {
        this.merCateCode = merCateCode;
    }

    public byte[] getRFCVMLimit() {
        return rFCVMLimit;
    }

    /**
     * n12 means twelve BCD digits in six bytes. For example, 100.00 with exponent 2 is
     * 000000010000, sent as the bytes 00 00 00 01 00 00.
     */
    public void setRFCVMLimit(byte[] rFCVMLimit) {
        this.rFCVMLimit = rFCVMLimit;
    }

    public byte[] getRFOfflineLimit() {
        return rFOfflineLimit;
    }

    public void setRFOfflineLimit(byte[] rFOfflineLimit) {
        this.rFOfflineLimit = rFOfflineLimit;
    }

    public byte[] getRFTransLimit() {
        return rFTransLimit;
    }

    public void setRFTransLimit(byte[] rFTransLimit) {
        this.rFTransLimit = rFTransLimit;
    }

    public byte getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(byte statusCheck) {
        this.statusCheck = statusCheck;
    }

    public byte[] getTAC_Default() {
        return tAC_Default;
    }

    /**
     * Nothing here checks that the array has the five bytes the field note expects; the same holds
     * for the other two TAC setters.
     */
    public void setTAC_Default(byte[] tAC_Default) {
        this.tAC_Default = tAC_Default;
    }

    public byte[] getTAC_Denial() {
        return tAC_Denial;
    }

    public void setTAC_Denial(byte[] tAC_Denial) {
        this.tAC_Denial = tAC_Denial;
    }

    public byte[] getTAC_Online() {
        return tAC_Online;
    }

    public void setTAC_Online(byte[] tAC_Online) {
        this.tAC_Online = tAC_Online;
    }

    public byte[] getTDOL() {
        return tDOL;
    }

    public void setTDOL(byte[] tDOL) {
        this.tDOL = tDOL;
    }

    public int getTDOL_Length() {
        return tDOL_Length;
    }

    public void setTDOL_Length(int tDOL_Length) {
        this.tDOL_Length = tDOL_Length;
    }

    public byte[] getTFL_Domestic() {
        return tFL_Domestic;
    }

    /**
     * With exponent 2, a limit of 50.00 is 5000, which as a four-byte big-endian binary value is
     * 00 00 13 88.
     */
    public void setTFL_Domestic(byte[] tFL_Domestic) {
        this.tFL_Domestic = tFL_Domestic;
    }

    public byte[] getTFL_International() {
        return tFL_International;
    }

    public void setTFL_International(byte[] tFL_International) {
        this.tFL_International = tFL_International;
    }

    public byte getTargetPercentageDomestic() {
        return targetPercentageDomestic;
    }

    public void setTargetPercentageDomestic(byte targetPercentageDomestic) {
        this.targetPercentageDomestic = targetPercentageDomestic;
    }

    public byte getTargetPercentageInt() {
        return targetPercentageInt;
    }

    public void setTargetPercentageInt(byte targetPercentageInt) {
        this.targetPercentageInt = targetPercentageInt;
    }

    public byte[] getTermAppVer() {
        return termAppVer;
    }

    public void setTermAppVer(byte[] termAppVer) {
        this.termAppVer = termAppVer;
    }

    public byte[] getTermCap() {
        return termCap;
    }

    public void setTermCap(byte[] termCap) {
        this.termCap = termCap;
    }

    public byte[] getTermCountryCode() {
        return termCountryCode;
    }

    public void setTermCountryCode(byte[] termCountryCode) {
        this.termCountryCode = termCountryCode;
    }

    public byte getTermType() {
        return termType;
    }

    /**
     * Stored as given, for example 0x22; nothing here checks it against the allowed 9F35 codes.
     */
    public void setTermType(byte termType) {
        this.termType = termType;
    }

    public byte getTerminalPriority() {
        return terminalPriority;
    }

    public void setTerminalPriority(byte terminalPriority) {
        this.terminalPriority = terminalPriority;
    }

    public byte[] getThresholdValueDomestic() {
        return thresholdValueDomestic;
    }

    public void setThresholdValueDomestic(byte[] thresholdValueDomestic) {
        this.thresholdValueDomestic = thresholdValueDomestic;
    }

    public byte[] getThresholdValueInt() {
        return thresholdValueInt;
    }

    public void setThresholdValueInt(byte[] thresholdValueInt) {
        this.thresholdValueInt = thresholdValueInt;
    }

    public byte getTransCateCode() {
        return transCateCode;
    }

    public void setTransCateCode(byte transCateCode) {
        this.transCateCode = transCateCode;
    }

    public byte[] getTransProp() {
        return transProp;
    }

    /**
     * A 9F66 value shorter than four bytes is not caught here and passes through unchanged.
     */
    public void setTransProp(byte[] transProp) {
        this.transProp = transProp;
    }

    public byte[] getTrnCurrencyCode() {
        return trnCurrencyCode;
    }

    public void setTrnCurrencyCode(byte[] trnCurrencyCode) {
        this.trnCurrencyCode = trnCurrencyCode;
    }

    public byte getTrnCurrencyExp() {
        return trnCurrencyExp;
    }

    /**
     * The exponent scales amounts: with 2, an amount of 1234 minor units means 12.34.
     */
    public void setTrnCurrencyExp(byte trnCurrencyExp) {
        this.trnCurrencyExp = trnCurrencyExp;
    }
}
