package com.dorsaza.api.listener;

/** Result of a device service call that reports only done or failed (ResultBroadcastReceiver). */
public interface ResultCallback {
    void onSuccess();

    /** state: 1 data exchange, 2 the service's broadcast result. */
    void onFailure(int errorCode, int state);
}
