// Stand-in for the UMS audio-box reader driver API: the callback the box driver answers through.
package com.chinaums.umsbox.api;

/** Replies of a {@link BoxDrvInterface} box. */
public interface BoxDrvCallback {

    void onReceive(byte[] apdu);

    void onError(int errCode, String errMsg);

    void onTimeout();

    void onWarning(int warningCode, String message);
}
