/*
 * Plain holder for ModemDriver.connect's dial settings that crosses Binder as a Parcelable.
 * writeToParcel and readFromParcel lay out the seven fields in one fixed order. CREATOR builds an
 * empty object and fills it through readFromParcel, so a new field must be added at the same
 * position in both methods.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dial settings for ModemDriver.connect: up to three numbers, an optional outside line
 * and the timeouts.
 */
public class DialParam implements Parcelable {
    private String phoneNumber1;
    private String phoneNumber2;
    private String phoneNumber3;
    /**
     * Sent as an int, 1 for true and 0 for false, and read back as true for any non-zero value.
     */
    private boolean needOutLine;
    private String outLineNumber;
    /**
     * Passed through unchanged, as is connTimeOut; nothing here checks a unit or a range.
     */
    private int outDelayTime;
    private int connTimeOut;

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getPhoneNumber3() {
        return phoneNumber3;
    }

    public void setPhoneNumber3(String phoneNumber3) {
        this.phoneNumber3 = phoneNumber3;
    }

    public boolean isNeedOutLine() {
        return needOutLine;
    }

    public void setNeedOutLine(boolean needOutLine) {
        this.needOutLine = needOutLine;
    }

    public String getOutLineNumber() {
        return outLineNumber;
    }

    public void setOutLineNumber(String outLineNumber) {
        this.outLineNumber = outLineNumber;
    }

    public int getOutDelayTime() {
        return outDelayTime;
    }

    public void setOutDelayTime(int outDelayTime) {
        this.outDelayTime = outDelayTime;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    @Override
    public int describeContents() {
        // Zero, since none of these fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel.
        dest.writeString(phoneNumber1);
        // Strings may be null; writeString and readString carry a null through as null.
        dest.writeString(phoneNumber2);
        dest.writeString(phoneNumber3);
        dest.writeInt(needOutLine ? 1 : 0);
        dest.writeString(outLineNumber);
        dest.writeInt(outDelayTime);
        dest.writeInt(connTimeOut);
    }

    public void readFromParcel(Parcel source) {
        phoneNumber1 = source.readString();
        phoneNumber2 = source.readString();
        phoneNumber3 = source.readString();
        needOutLine = source.readInt() != 0;
        outLineNumber = source.readString();
        outDelayTime = source.readInt();
        connTimeOut = source.readInt();
    }

    public static final Parcelable.Creator<DialParam> CREATOR = new Parcelable.Creator<DialParam>() {
        @Override
        public DialParam createFromParcel(Parcel source) {
            // Starts from a default object so that readFromParcel can overwrite each field in
            // write order.
            DialParam entity = new DialParam();
            entity.readFromParcel(source);
            return entity;
        }

        @Override
        public DialParam[] newArray(int size) {
            // Only allocates; every slot stays null until filled.
            return new DialParam[size];
        }
    };
}
