// Stand-in for the UMS audio-box reader driver API (no box exists here).
package com.chinaums.umsbox.api;

import android.content.Context;

/** A reader box on the audio jack: open it, register for its replies, send it APDUs. */
public interface BoxDrvInterface {

    void initDriver(Context context);

    boolean checkAndOpenDevice();

    void register(BoxDrvCallback callback);

    void send(byte[] apdu);

    void closeDevice();
}
