/*
 * Carries the three track strings and their check codes between processes as a Parcelable.
 * writeToParcel puts each track string followed by its check code into the parcel. CREATOR
 * rebuilds an entity by calling readFromParcel, which reads the same six values in the same order.
 * Adding a field means adding it at the same place in both methods.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tracks read from a magnetic card; each ValidResult is the LRC check result (0 passed,
 * 1 failed, 2 not checked).
 */
public class MagCardInfoEntity implements Parcelable {
    private String tk1;
    /**
     * Defaults to 0 until set or read from a parcel.
     */
    private int tk1ValidResult;
    private String tk2;
    private int tk2ValidResult;
    private String tk3;
    private int tk3ValidResult;

    public String getTk1() {
        return tk1;
    }

    public void setTk1(String tk1) {
        this.tk1 = tk1;
    }

    public int getTk1ValidResult() {
        return tk1ValidResult;
    }

    public void setTk1ValidResult(int tk1ValidResult) {
        this.tk1ValidResult = tk1ValidResult;
    }

    public String getTk2() {
        return tk2;
    }

    public void setTk2(String tk2) {
        this.tk2 = tk2;
    }

    public int getTk2ValidResult() {
        return tk2ValidResult;
    }

    public void setTk2ValidResult(int tk2ValidResult) {
        this.tk2ValidResult = tk2ValidResult;
    }

    public String getTk3() {
        return tk3;
    }

    public void setTk3(String tk3) {
        this.tk3 = tk3;
    }

    public int getTk3ValidResult() {
        return tk3ValidResult;
    }

    public void setTk3ValidResult(int tk3ValidResult) {
        this.tk3ValidResult = tk3ValidResult;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the parcelled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel.
        dest.writeString(tk1);
        dest.writeInt(tk1ValidResult);
        dest.writeString(tk2);
        dest.writeInt(tk2ValidResult);
        dest.writeString(tk3);
        dest.writeInt(tk3ValidResult);
    }

    public void readFromParcel(Parcel source) {
        // Strings may come back null, because a null track written with writeString reads back as
        // null. Each readInt pairs with the int written after that same string.
        tk1 = source.readString();
        tk1ValidResult = source.readInt();
        tk2 = source.readString();
        tk2ValidResult = source.readInt();
        tk3 = source.readString();
        tk3ValidResult = source.readInt();
    }

    /**
     * Android finds this factory by the exact name CREATOR. Without it, the entity cannot be read
     * out of a parcel.
     */
    public static final Parcelable.Creator<MagCardInfoEntity> CREATOR = new Parcelable.Creator<MagCardInfoEntity>() {
        @Override
        public MagCardInfoEntity createFromParcel(Parcel source) {
            // Starts from an empty entity and lets readFromParcel fill every field.
            MagCardInfoEntity entity = new MagCardInfoEntity();
            entity.readFromParcel(source);
            return entity;
        }

        @Override
        public MagCardInfoEntity[] newArray(int size) {
            // The array holds size null slots, to be filled by the caller.
            return new MagCardInfoEntity[size];
        }
    };
}
