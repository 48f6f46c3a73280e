package com.dorsaza.api.listener;

import android.content.Context;

/** Contactless reader listener: card in (status word), error (code, state), APDU data. */
public abstract class q extends DeviceListener {

    protected q(Context context) {
        super(context);
    }

    protected abstract void a(int statusWord);

    protected abstract void a(int errorCode, int state);

    protected abstract void a(int counter, byte[] data);
}
