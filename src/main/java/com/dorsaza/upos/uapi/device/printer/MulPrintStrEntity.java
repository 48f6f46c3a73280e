/*
 * Holds one piece of text with its font size and an int bold flag, and carries it across processes
 * as a Parcelable. writeToParcel, readFromParcel and the CREATOR all read and write the same three
 * values in the same order: text, fontsize, isBold.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.Parcel;
import android.os.Parcelable;

public class MulPrintStrEntity implements Parcelable {
    private String text;
    private int fontsize;
    private int isBold;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getIsBold() {
        return isBold;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A reader must take text, fontsize and isBold in this order; adding or moving a field
        // means changing writeToParcel, readFromParcel and createEntity together.
        dest.writeString(text);
        dest.writeInt(fontsize);
        dest.writeInt(isBold);
    }

    /**
     * Overwrites this object's fields with the next three values in the parcel.
     */
    public void readFromParcel(Parcel source) {
        text = source.readString();
        fontsize = source.readInt();
        isBold = source.readInt();
    }

    /**
     * Used by MultipleAppPrinter to rebuild each list element on the receiving side; newArray
     * gives an array whose slots are all null.
     */
    public static final Parcelable.Creator<MulPrintStrEntity> CREATOR = new Parcelable.Creator<MulPrintStrEntity>() {

        @Override
        public MulPrintStrEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public MulPrintStrEntity[] newArray(int size) {
            return createEntityArray(size);
        }

        public MulPrintStrEntity createEntity(Parcel in) {
            MulPrintStrEntity entity = new MulPrintStrEntity();
            entity.text = in.readString();
            entity.fontsize = in.readInt();
            entity.isBold = in.readInt();
            return entity;
        }

        public MulPrintStrEntity[] createEntityArray(int size) {
            return new MulPrintStrEntity[size];
        }
    };
}
