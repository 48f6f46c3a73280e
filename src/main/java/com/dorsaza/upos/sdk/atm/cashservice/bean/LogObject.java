package com.dorsaza.upos.sdk.atm.cashservice.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * The <code>LogObject</code> class can be used to wrap the basic log information.
 * It can also be used to get the log information from Cash Service.
 */
public class LogObject implements Parcelable {
    private static final String TAG = "LogObject";
    /**
     * Log ID.
     */
    public int id;
    /**
     * The time when the log is written.
     */
    public String time;
    /**
     * The date when the log is written.
     */
    public String date;
    /**
     * Log information got from the cash service.
     */
    public String log;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel exactly (id, time, date, log). Changing the
        // order on one side only shifts every later field when the other side reads it.
        dest.writeInt(this.id);
        // Each field is logged at debug level on both write and read, including the full log text.
        Log.d(TAG, "writeToParcel id:" + this.id);
        dest.writeString(this.time);
        Log.d(TAG, "writeToParcel time:" + this.time);
        dest.writeString(this.date);
        Log.d(TAG, "writeToParcel date:" + this.date);
        dest.writeString(this.log);
        Log.d(TAG, "writeToParcel log:" + this.log);
    }

    public static final Creator<LogObject> CREATOR = new Creator<LogObject>() {

        @Override
        public LogObject[] newArray(int size) {
            return new LogObject[size];
        }

        @Override
        public LogObject createFromParcel(Parcel source) {
            // Reads follow the same order as writeToParcel. Any field added there must be read
            // here in the same position.
            LogObject log = new LogObject();
            log.id = source.readInt();
            Log.d(TAG, "id:" + log.id);
            log.time = source.readString();
            Log.d(TAG, "time:" + log.time);
            log.date = source.readString();
            Log.d(TAG, "date:" + log.date);
            log.log = source.readString();
            Log.d(TAG, "log:" + log.log);
            return log;
        }
    };
}
