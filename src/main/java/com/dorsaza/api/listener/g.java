package com.dorsaza.api.listener;

import android.content.Context;

/** Contact card reader listener: card in, error (code, state 1 exchange / 2 search), APDU data. */
public abstract class g extends DeviceListener {

    protected g(Context context) {
        super(context);
    }

    protected abstract void a();

    protected abstract void a(int errorCode, int state);

    protected abstract void a(int length, byte[] data);
}
