package com.dorsaza.upos.sdk.atm.cashservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies one cash cassette of the dispenser: its position and the ID the device gives it.
 * The cash service fills it in CDM_GetCassetteID and inside each CASSETTEINFO.
 */
public class CASSETTEID implements Parcelable {
    /**
     * Position of the cassette in the dispenser.
     */
    public int nIndex;
    /**
     * ID of the cassette.
     */
    public String szID;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel.
        dest.writeInt(nIndex);
        dest.writeString(szID);
    }

    public static final Creator<CASSETTEID> CREATOR = new Creator<CASSETTEID>() {
        @Override
        public CASSETTEID createFromParcel(Parcel source) {
            CASSETTEID id = new CASSETTEID();
            id.nIndex = source.readInt();
            id.szID = source.readString();
            return id;
        }

        @Override
        public CASSETTEID[] newArray(int size) {
            return new CASSETTEID[size];
        }
    };
}
