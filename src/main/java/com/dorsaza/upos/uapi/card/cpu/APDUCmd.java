/*
 * Carries one card command and its response across a binder call: the caller sets the header
 * bytes, lc, le and dataIn, the remote side fills dataOut, dataOutLen and the status words, and
 * the same object is parcelled out and back. The parcel has no field names, so writeToParcel and
 * readFromParcel must list all eleven fields in one order and type. CREATOR and CPUCardHandler's
 * proxy both go through readFromParcel, so it is the only reader of this layout.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A command APDU for CPUCardHandler.exchangeAPDUCmd; the exchange fills dataOut, dataOutLen and
 * the status words swa (SW1) and swb (SW2).
 */
public class APDUCmd implements Parcelable {
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    /**
     * le is an int here, so values above 127 fit without sign wrap, unlike the byte le in
     * IndustryCardCmd.
     */
    private int lc;
    private int le;
    /**
     * Null arrays survive the round trip: writeByteArray marks null with length -1 and
     * createByteArray turns that back into null.
     */
    private byte[] dataIn;
    private byte[] dataOut;
    private int dataOutLen;
    private byte swa;
    private byte swb;

    public byte getCla() {
        return cla;
    }

    public void setCla(byte cla) {
        this.cla = cla;
    }

    public byte getIns() {
        return ins;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    public byte getP1() {
        return p1;
    }

    public void setP1(byte p1) {
        this.p1 = p1;
    }

    public byte getP2() {
        return p2;
    }

    public void setP2(byte p2) {
        this.p2 = p2;
    }

    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }

    public int getLe() {
        return le;
    }

    public void setLe(int le) {
        this.le = le;
    }

    public byte[] getDataIn() {
        return dataIn;
    }

    public void setDataIn(byte[] dataIn) {
        this.dataIn = dataIn;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public void setDataOut(byte[] dataOut) {
        this.dataOut = dataOut;
    }

    public int getDataOutLen() {
        return dataOutLen;
    }

    public void setDataOutLen(int dataOutLen) {
        this.dataOutLen = dataOutLen;
    }

    public byte getSwa() {
        return swa;
    }

    public void setSwa(byte swa) {
        this.swa = swa;
    }

    public byte getSwb() {
        return swb;
    }

    public void setSwb(byte swb) {
        this.swb = swb;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel.
        dest.writeByte(cla);
        dest.writeByte(ins);
        dest.writeByte(p1);
        dest.writeByte(p2);
        dest.writeInt(lc);
        dest.writeInt(le);
        dest.writeByteArray(dataIn);
        dest.writeByteArray(dataOut);
        dest.writeInt(dataOutLen);
        dest.writeByte(swa);
        dest.writeByte(swb);
    }

    /**
     * Overwrites every field of this instance in place, which is how the proxy puts the remote
     * reply into the caller's own object; dataIn and dataOut come back as new arrays, not the
     * arrays set before the call.
     */
    public void readFromParcel(Parcel source) {
        cla = source.readByte();
        ins = source.readByte();
        p1 = source.readByte();
        p2 = source.readByte();
        lc = source.readInt();
        le = source.readInt();
        dataIn = source.createByteArray();
        dataOut = source.createByteArray();
        dataOutLen = source.readInt();
        swa = source.readByte();
        swb = source.readByte();
    }

    public static final Parcelable.Creator<APDUCmd> CREATOR = new Parcelable.Creator<APDUCmd>() {
        @Override
        public APDUCmd createFromParcel(Parcel source) {
            // Fields start at zero and null, and readFromParcel then sets each one from the
            // parcel's current position.
            APDUCmd entity = new APDUCmd();
            entity.readFromParcel(source);
            return entity;
        }

        @Override
        public APDUCmd[] newArray(int size) {
            return new APDUCmd[size];
        }
    };
}
