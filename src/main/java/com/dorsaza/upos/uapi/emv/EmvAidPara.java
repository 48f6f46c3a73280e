/*
 * Holds one parameter set keyed by an application identifier and moves it between processes as a
 * Parcelable. Each field is a private byte, int or byte array with a plain getter and setter that
 * store or return the reference itself. writeToParcel puts every field on the parcel in
 * declaration order, and readFromParcel takes them back in that same order. CREATOR builds an
 * empty instance and fills it through readFromParcel, so the three must always change together.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One application (AID) entry of the EMV kernel's parameter list.
 */
public class EmvAidPara implements Parcelable {
    /**
     * Any array may be null. Parcel writes a null array as length -1, and createByteArray turns
     * that back into null, so null survives a round trip.
     */
    private byte[] aID;
    /**
     * Kept and parceled as its own int. No code here derives it from aID.length or checks it
     * against that length.
     */
    private int aID_Length;
    /**
     * Single-byte fields are signed in Java: a stored 0x80 reads back as -128, so mask with & 0xFF
     * where the unsigned value matters.
     */
    private byte appSelIndicator;
    private byte[] termAppVer;
    private byte[] tAC_Default;
    private byte[] tAC_Denial;
    private byte[] tAC_Online;
    private byte[] tFL_Domestic;
    private byte[] tFL_International;
    private byte[] thresholdValueDomestic;
    private byte[] thresholdValueInt;
    /**
     * These four bytes travel right after the two threshold arrays. Reordering the declarations
     * alone changes nothing on the wire; only the sequence in the two parcel methods counts.
     */
    private byte maxTargetDomestic;
    private byte maxTargetPercentageInt;
    private byte targetPercentageDomestic;
    private byte targetPercentageInt;
    private byte[] dDOL;
    /**
     * Same pattern as aID_Length: a separate int for the array before it. tDOL_Length works the
     * same way.
     */
    private int dDOL_Length;
    private byte[] tDOL;
    private int tDOL_Length;
    private byte[] eC_TFL;
    private byte[] rFOfflineLimit;
    private byte[] rFTransLimit;
    private byte[] rFCVMLimit;
    private byte statusCheck;
    private byte[] acquirerID;
    private byte[] merCateCode;
    private byte transCateCode;
    private byte[] termCountryCode;
    private byte[] trnCurrencyCode;
    private byte trnCurrencyExp;
    private byte termType;
    private byte[] termCap;
    private byte[] addTermCap;
    private byte terminalPriority;
    private byte[] transProp;

    /**
     * Returns the stored array itself, so editing it edits this object.
     */
    public byte[] getAID() {
        return aID;
    }

    /**
     * Stores the caller's array without copying it. Later changes the caller makes show through
     * getAID and go out with the next writeToParcel.
     */
    public void setAID(byte[] aID) {
        this.aID = aID;
    }

    public int getAID_Length() {
        return aID_Length;
    }

    /**
     * Any int is accepted, including a negative value or one larger than the array.
     */
    public void setAID_Length(int aID_Length) {
        this.aID_Length = aID_Length;
    }

    public byte getAppSelIndicator() {
        return appSelIndicator;
    }

    public void setAppSelIndicator(byte appSelIndicator) {
        this.appSelIndicator = appSelIndicator;
    }

    public byte[] getTermAppVer() {
        return termAppVer;
    }

    public void setTermAppVer(byte[] termAppVer) {
        this.termAppVer = termAppVer;
    }

    public byte[] getTAC_Default() {
        return tAC_Default;
    }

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

    public byte[] getTFL_Domestic() {
        return tFL_Domestic;
    }

    public void setTFL_Domestic(byte[] tFL_Domestic) {
        this.tFL_Domestic = tFL_Domestic;
    }

    public byte[] getTFL_International() {
        return tFL_International;
    }

    public void setTFL_International(byte[] tFL_International) {
        this.tFL_International = tFL_International;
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

    public byte[] getEC_TFL() {
        return eC_TFL;
    }

    public void setEC_TFL(byte[] eC_TFL) {
        this.eC_TFL = eC_TFL;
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

    public byte[] getRFCVMLimit() {
        return rFCVMLimit;
    }

    public void setRFCVMLimit(byte[] rFCVMLimit) {
        this.rFCVMLimit = rFCVMLimit;
    }

    public byte getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(byte statusCheck) {
        this.statusCheck = statusCheck;
    }

    public byte[] getAcquirerID() {
        return acquirerID;
    }

    public void setAcquirerID(byte[] acquirerID) {
        this.acquirerID = acquirerID;
    }

    public byte[] getMerCateCode() {
        return merCateCode;
    }

    public void setMerCateCode(byte[] merCateCode) {
        this.merCateCode = merCateCode;
    }

    public byte getTransCateCode() {
        return transCateCode;
    }

    public void setTransCateCode(byte transCateCode) {
        this.transCateCode = transCateCode;
    }

    public byte[] getTermCountryCode() {
        return termCountryCode;
    }

    public void setTermCountryCode(byte[] termCountryCode) {
        this.termCountryCode = termCountryCode;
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

    public void setTrnCurrencyExp(byte trnCurrencyExp) {
        this.trnCurrencyExp = trnCurrencyExp;
    }

    public byte getTermType() {
        return termType;
    }

    public void setTermType(byte termType) {
        this.termType = termType;
    }

    public byte[] getTermCap() {
        return termCap;
    }

    public void setTermCap(byte[] termCap) {
        this.termCap = termCap;
    }

    public byte[] getAddTermCap() {
        return addTermCap;
    }

    public void setAddTermCap(byte[] addTermCap) {
        this.addTermCap = addTermCap;
    }

    public byte getTerminalPriority() {
        return terminalPriority;
    }

    public void setTerminalPriority(byte terminalPriority) {
        this.terminalPriority = terminalPriority;
    }

    public byte[] getTransProp() {
        return transProp;
    }

    public void setTransProp(byte[] transProp) {
        this.transProp = transProp;
    }

    /**
     * 0, because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Each array goes out as its length followed by its bytes. Example: a 5-byte
     * aID is written as the int 5 and then five bytes, while a null aID is written as -1 alone. A
     * reader therefore needs the exact field order to parse anything.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel.
        dest.writeByteArray(aID);
        // The int follows aID directly; a reader that skipped either value would misread every
        // later field.
        dest.writeInt(aID_Length);
        // appSelIndicator keeps all eight bits across the parcel, and reading it back yields the
        // same signed byte.
        dest.writeByte(appSelIndicator);
        dest.writeByteArray(termAppVer);
        dest.writeByteArray(tAC_Default);
        dest.writeByteArray(tAC_Denial);
        dest.writeByteArray(tAC_Online);
        dest.writeByteArray(tFL_Domestic);
        dest.writeByteArray(tFL_International);
        dest.writeByteArray(thresholdValueDomestic);
        dest.writeByteArray(thresholdValueInt);
        dest.writeByte(maxTargetDomestic);
        dest.writeByte(maxTargetPercentageInt);
        dest.writeByte(targetPercentageDomestic);
        dest.writeByte(targetPercentageInt);
        dest.writeByteArray(dDOL);
        dest.writeInt(dDOL_Length);
        dest.writeByteArray(tDOL);
        dest.writeInt(tDOL_Length);
        dest.writeByteArray(eC_TFL);
        dest.writeByteArray(rFOfflineLimit);
        dest.writeByteArray(rFTransLimit);
        dest.writeByteArray(rFCVMLimit);
        dest.writeByte(statusCheck);
        dest.writeByteArray(acquirerID);
        dest.writeByteArray(merCateCode);
        dest.writeByte(transCateCode);
        dest.writeByteArray(termCountryCode);
        dest.writeByteArray(trnCurrencyCode);
        dest.writeByte(trnCurrencyExp);
        dest.writeByte(termType);
        dest.writeByteArray(termCap);
        dest.writeByteArray(addTermCap);
        dest.writeByte(terminalPriority);
        // transProp is the last value written, so any field added later must be read after
        // transProp in readFromParcel as well.
        dest.writeByteArray(transProp);
    }

    /**
     * Overwrites every field, reading from the parcel's current position in write order. It leaves
     * the position just past transProp, so a caller can go on reading whatever follows.
     */
    public void readFromParcel(Parcel source) {
        // createByteArray allocates a fresh array each time, so the object never shares storage
        // with the parcel.
        aID = source.createByteArray();
        aID_Length = source.readInt();
        appSelIndicator = source.readByte();
        termAppVer = source.createByteArray();
        tAC_Default = source.createByteArray();
        tAC_Denial = source.createByteArray();
        tAC_Online = source.createByteArray();
        tFL_Domestic = source.createByteArray();
        tFL_International = source.createByteArray();
        thresholdValueDomestic = source.createByteArray();
        thresholdValueInt = source.createByteArray();
        maxTargetDomestic = source.readByte();
        maxTargetPercentageInt = source.readByte();
        targetPercentageDomestic = source.readByte();
        targetPercentageInt = source.readByte();
        dDOL = source.createByteArray();
        dDOL_Length = source.readInt();
        tDOL = source.createByteArray();
        tDOL_Length = source.readInt();
        eC_TFL = source.createByteArray();
        rFOfflineLimit = source.createByteArray();
        rFTransLimit = source.createByteArray();
        rFCVMLimit = source.createByteArray();
        statusCheck = source.readByte();
        acquirerID = source.createByteArray();
        merCateCode = source.createByteArray();
        transCateCode = source.readByte();
        termCountryCode = source.createByteArray();
        trnCurrencyCode = source.createByteArray();
        trnCurrencyExp = source.readByte();
        termType = source.readByte();
        termCap = source.createByteArray();
        addTermCap = source.createByteArray();
        terminalPriority = source.readByte();
        transProp = source.createByteArray();
    }

    /**
     * Starts from a default instance, so readFromParcel sets every field.
     */
    public static final Parcelable.Creator<EmvAidPara> CREATOR = new Parcelable.Creator<EmvAidPara>() {
        @Override
        public EmvAidPara createFromParcel(Parcel source) {
            EmvAidPara entity = new EmvAidPara();
            // readFromParcel is public, so an existing instance can also be refilled from a
            // parcel, which replaces all of its fields.
            entity.readFromParcel(source);
            return entity;
        }

        @Override
        public EmvAidPara[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new EmvAidPara[size];
        }
    };
}
