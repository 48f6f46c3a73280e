package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Result of a modem dial started by ModemManager.connect.
 */
public interface OnModemDialListener extends SdkListener {
    /**
     * @param code 0 when the line is connected, otherwise the driver's error code
     */
    void onConnectResult(int code);
}
