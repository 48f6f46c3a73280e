package com.dorsaza.api.listener;

import android.content.Context;

/** Base of the device service's listeners: the service broadcasts to them in the given context. */
public abstract class DeviceListener {

    protected final Context context;

    protected DeviceListener(Context context) {
        this.context = context;
    }
}
