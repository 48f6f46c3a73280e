package com.dorsaza.upos.sdk.atm.cashservice.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one cash cassette: which cassette, the note value it holds and how many notes are
 * left. The cash service fills it in CDM_GetCassetteInfo and with a dispense result.
 */
public class CASSETTEINFO implements Parcelable {
    public CASSETTEID sCassetteID;
    /**
     * Value of one note in the cassette.
     */
    public int nDenomination;
    /**
     * Currency code of the notes.
     */
    public String szCurrency;
    /**
     * Notes left in the cassette.
     */
    public int nCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel; a null cassette ID is sent as a 0 flag.
        if (sCassetteID != null) {
            dest.writeInt(1);
            sCassetteID.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(nDenomination);
        dest.writeString(szCurrency);
        dest.writeInt(nCount);
    }

    public static final Creator<CASSETTEINFO> CREATOR = new Creator<CASSETTEINFO>() {
        @Override
        public CASSETTEINFO createFromParcel(Parcel source) {
            CASSETTEINFO info = new CASSETTEINFO();
            if (source.readInt() != 0) {
                info.sCassetteID = CASSETTEID.CREATOR.createFromParcel(source);
            }
            info.nDenomination = source.readInt();
            info.szCurrency = source.readString();
            info.nCount = source.readInt();
            return info;
        }

        @Override
        public CASSETTEINFO[] newArray(int size) {
            return new CASSETTEINFO[size];
        }
    };
}
