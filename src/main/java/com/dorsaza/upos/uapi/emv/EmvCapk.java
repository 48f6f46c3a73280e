/*
 * Holds one key record made of five byte arrays, three single bytes and two int lengths, and
 * carries it between processes as a Parcelable. writeToParcel writes all ten fields in declaration
 * order, and readFromParcel reads them back in the same order. CREATOR builds an empty object and
 * fills it through readFromParcel, so adding a field means touching both methods at the same
 * position.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One certification authority public key of the EMV kernel.
 */
public class EmvCapk implements Parcelable {
    private byte[] rID;
    /**
     * The index and the two indicators are signed bytes: a stored 0xF0 reads back as -16.
     */
    private byte cA_PKIndex;
    private byte cA_HashAlgoIndicator;
    private byte cA_PKAlgoIndicator;
    /**
     * Both length ints are stored apart from the arrays they describe. Nothing here sets them
     * from, or checks them against, cAPKModulus.length or cAPKExponent.length.
     */
    private int lengthOfCAPKModulus;
    private byte[] cAPKModulus;
    private int lengthOfCAPKExponent;
    private byte[] cAPKExponent;
    private byte[] checksumHash;
    private byte[] cAPKExpDate;

    public byte[] getRID() {
        return rID;
    }

    public void setRID(byte[] rID) {
        this.rID = rID;
    }

    public byte getCA_PKIndex() {
        return cA_PKIndex;
    }

    public void setCA_PKIndex(byte cA_PKIndex) {
        this.cA_PKIndex = cA_PKIndex;
    }

    public byte getCA_HashAlgoIndicator() {
        return cA_HashAlgoIndicator;
    }

    public void setCA_HashAlgoIndicator(byte cA_HashAlgoIndicator) {
        this.cA_HashAlgoIndicator = cA_HashAlgoIndicator;
    }

    public byte getCA_PKAlgoIndicator() {
        return cA_PKAlgoIndicator;
    }

    public void setCA_PKAlgoIndicator(byte cA_PKAlgoIndicator) {
        this.cA_PKAlgoIndicator = cA_PKAlgoIndicator;
    }

    public int getLengthOfCAPKModulus() {
        return lengthOfCAPKModulus;
    }

    public void setLengthOfCAPKModulus(int lengthOfCAPKModulus) {
        this.lengthOfCAPKModulus = lengthOfCAPKModulus;
    }

    public byte[] getCAPKModulus() {
        return cAPKModulus;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array change this record and what
     * the next writeToParcel sends.
     */
    public void setCAPKModulus(byte[] cAPKModulus) {
        this.cAPKModulus = cAPKModulus;
    }

    public int getLengthOfCAPKExponent() {
        return lengthOfCAPKExponent;
    }

    public void setLengthOfCAPKExponent(int lengthOfCAPKExponent) {
        this.lengthOfCAPKExponent = lengthOfCAPKExponent;
    }

    public byte[] getCAPKExponent() {
        return cAPKExponent;
    }

    public void setCAPKExponent(byte[] cAPKExponent) {
        this.cAPKExponent = cAPKExponent;
    }

    public byte[] getChecksumHash() {
        return checksumHash;
    }

    public void setChecksumHash(byte[] checksumHash) {
        this.checksumHash = checksumHash;
    }

    public byte[] getCAPKExpDate() {
        return cAPKExpDate;
    }

    public void setCAPKExpDate(byte[] cAPKExpDate) {
        this.cAPKExpDate = cAPKExpDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored. Example: a null rID goes out as -1 alone and comes back null, while a
     * 3-byte checksumHash goes out as 3 followed by its bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel.
        dest.writeByteArray(rID);
        dest.writeByte(cA_PKIndex);
        dest.writeByte(cA_HashAlgoIndicator);
        dest.writeByte(cA_PKAlgoIndicator);
        dest.writeInt(lengthOfCAPKModulus);
        dest.writeByteArray(cAPKModulus);
        dest.writeInt(lengthOfCAPKExponent);
        dest.writeByteArray(cAPKExponent);
        dest.writeByteArray(checksumHash);
        dest.writeByteArray(cAPKExpDate);
    }

    /**
     * Reads from the parcel's current position and replaces all ten fields, allocating each array
     * fresh through createByteArray.
     */
    public void readFromParcel(Parcel source) {
        rID = source.createByteArray();
        cA_PKIndex = source.readByte();
        cA_HashAlgoIndicator = source.readByte();
        cA_PKAlgoIndicator = source.readByte();
        lengthOfCAPKModulus = source.readInt();
        cAPKModulus = source.createByteArray();
        lengthOfCAPKExponent = source.readInt();
        cAPKExponent = source.createByteArray();
        checksumHash = source.createByteArray();
        cAPKExpDate = source.createByteArray();
    }

    public static final Parcelable.Creator<EmvCapk> CREATOR = new Parcelable.Creator<EmvCapk>() {
        @Override
        public EmvCapk createFromParcel(Parcel source) {
            // Starts from a default instance, so readFromParcel sets every field.
            EmvCapk entity = new EmvCapk();
            entity.readFromParcel(source);
            return entity;
        }

        @Override
        public EmvCapk[] newArray(int size) {
            return new EmvCapk[size];
        }
    };
}
