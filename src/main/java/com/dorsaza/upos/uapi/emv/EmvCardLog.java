/*
 * Holds one log record and moves it between processes as a Parcelable. Most of the record is pairs
 * of a flag and a byte array; it also has a flagged serveType byte, a raw tlv array and that
 * array's length. Each boolean goes on the parcel as an int 1 or 0 ahead of its value, and
 * readFromParcel reads the same order back. CREATOR fills a fresh object through readFromParcel.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One transaction log record read from a card; each Exist flag says whether the card holds
 * that field.
 */
public class EmvCardLog implements Parcelable {
    /**
     * A flag and its array are independent. Setting amtExist does not fill amt, and a true flag
     * with a null amt round-trips unchanged.
     */
    private boolean amtExist;
    private byte[] amt;
    private boolean otherAmtExist;
    private byte[] otherAmt;
    private boolean dateExist;
    private byte[] transDate;
    private boolean timeExist;
    private byte[] transTime;
    private boolean cntCodeExist;
    private byte[] cntCode;
    private boolean curExist;
    private byte[] curCode;
    private boolean atcExist;
    private byte[] atc;
    /**
     * is9Cexist pairs with serveType, the one flagged field held as a single byte rather than an
     * array.
     */
    private boolean is9Cexist;
    private byte serveType;
    private boolean merNameExist;
    private byte[] merName;
    /**
     * tlv has no flag of its own. tlvLen is a separate int that no code here derives from
     * tlv.length.
     */
    private byte[] tlv;
    private int tlvLen;

    public boolean isAmtExist() {
        return amtExist;
    }

    public void setAmtExist(boolean amtExist) {
        this.amtExist = amtExist;
    }

    public byte[] getAmt() {
        return amt;
    }

    public void setAmt(byte[] amt) {
        this.amt = amt;
    }

    public boolean isOtherAmtExist() {
        return otherAmtExist;
    }

    public void setOtherAmtExist(boolean otherAmtExist) {
        this.otherAmtExist = otherAmtExist;
    }

    public byte[] getOtherAmt() {
        return otherAmt;
    }

    public void setOtherAmt(byte[] otherAmt) {
        this.otherAmt = otherAmt;
    }

    public boolean isDateExist() {
        return dateExist;
    }

    public void setDateExist(boolean dateExist) {
        this.dateExist = dateExist;
    }

    public byte[] getTransDate() {
        return transDate;
    }

    public void setTransDate(byte[] transDate) {
        this.transDate = transDate;
    }

    public boolean isTimeExist() {
        return timeExist;
    }

    public void setTimeExist(boolean timeExist) {
        this.timeExist = timeExist;
    }

    public byte[] getTransTime() {
        return transTime;
    }

    public void setTransTime(byte[] transTime) {
        this.transTime = transTime;
    }

    public boolean isCntCodeExist() {
        return cntCodeExist;
    }

    public void setCntCodeExist(boolean cntCodeExist) {
        this.cntCodeExist = cntCodeExist;
    }

    public byte[] getCntCode() {
        return cntCode;
    }

    public void setCntCode(byte[] cntCode) {
        this.cntCode = cntCode;
    }

    public boolean isCurExist() {
        return curExist;
    }

    public void setCurExist(boolean curExist) {
        this.curExist = curExist;
    }

    public byte[] getCurCode() {
        return curCode;
    }

    public void setCurCode(byte[] curCode) {
        this.curCode = curCode;
    }

    public boolean isAtcExist() {
        return atcExist;
    }

    public void setAtcExist(boolean atcExist) {
        this.atcExist = atcExist;
    }

    public byte[] getAtc() {
        return atc;
    }

    public void setAtc(byte[] atc) {
        this.atc = atc;
    }

    public boolean isIs9Cexist() {
        return is9Cexist;
    }

    public void setIs9Cexist(boolean is9Cexist) {
        this.is9Cexist = is9Cexist;
    }

    public byte getServeType() {
        return serveType;
    }

    public void setServeType(byte serveType) {
        this.serveType = serveType;
    }

    public boolean isMerNameExist() {
        return merNameExist;
    }

    public void setMerNameExist(boolean merNameExist) {
        this.merNameExist = merNameExist;
    }

    public byte[] getMerName() {
        return merName;
    }

    public void setMerName(byte[] merName) {
        this.merName = merName;
    }

    public byte[] getTlv() {
        return tlv;
    }

    /**
     * Keeps the caller's array reference rather than a copy; every array setter here behaves the
     * same way.
     */
    public void setTlv(byte[] tlv) {
        this.tlv = tlv;
    }

    public int getTlvLen() {
        return tlvLen;
    }

    public void setTlvLen(int tlvLen) {
        this.tlvLen = tlvLen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Example: amtExist true with a 6-byte amt writes the int 1, then 6 and the
     * six bytes. amtExist false with a null amt writes 0 and then -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel.
        dest.writeInt(amtExist ? 1 : 0);
        dest.writeByteArray(amt);
        dest.writeInt(otherAmtExist ? 1 : 0);
        dest.writeByteArray(otherAmt);
        dest.writeInt(dateExist ? 1 : 0);
        dest.writeByteArray(transDate);
        dest.writeInt(timeExist ? 1 : 0);
        dest.writeByteArray(transTime);
        dest.writeInt(cntCodeExist ? 1 : 0);
        dest.writeByteArray(cntCode);
        dest.writeInt(curExist ? 1 : 0);
        dest.writeByteArray(curCode);
        dest.writeInt(atcExist ? 1 : 0);
        dest.writeByteArray(atc);
        dest.writeInt(is9Cexist ? 1 : 0);
        dest.writeByte(serveType);
        dest.writeInt(merNameExist ? 1 : 0);
        dest.writeByteArray(merName);
        dest.writeByteArray(tlv);
        // tlvLen is the final write, so a field added later must follow it in both methods.
        dest.writeInt(tlvLen);
    }

    public void readFromParcel(Parcel source) {
        // Any nonzero int reads as true, so a parcel holding 2 or -1 here also sets the flag.
        amtExist = source.readInt() != 0;
        amt = source.createByteArray();
        otherAmtExist = source.readInt() != 0;
        otherAmt = source.createByteArray();
        dateExist = source.readInt() != 0;
        transDate = source.createByteArray();
        timeExist = source.readInt() != 0;
        transTime = source.createByteArray();
        cntCodeExist = source.readInt() != 0;
        cntCode = source.createByteArray();
        curExist = source.readInt() != 0;
        curCode = source.createByteArray();
        atcExist = source.readInt() != 0;
        atc = source.createByteArray();
        is9Cexist = source.readInt() != 0;
        // Read as a signed byte: a written 0x90 comes back as -112.
        serveType = source.readByte();
        merNameExist = source.readInt() != 0;
        merName = source.createByteArray();
        tlv = source.createByteArray();
        // Last value read; the parcel position ends just after tlvLen.
        tlvLen = source.readInt();
    }

    public static final Parcelable.Creator<EmvCardLog> CREATOR = new Parcelable.Creator<EmvCardLog>() {
        @Override
        public EmvCardLog createFromParcel(Parcel source) {
            EmvCardLog entity = new EmvCardLog();
            // readFromParcel overwrites every field, so a default instance is enough to start
            // from.
            entity.readFromParcel(source);
            return entity;
        }

        @Override
        public EmvCardLog[] newArray(int size) {
            // Elements start out null.
            return new EmvCardLog[size];
        }
    };
}
