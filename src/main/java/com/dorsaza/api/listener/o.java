package com.dorsaza.api.listener;

import android.content.Context;

/** Printer listener: the status word after printing (0 = done). */
public abstract class o extends DeviceListener {

    protected o(Context context) {
        super(context);
    }

    protected abstract void a(int statusWord);
}
