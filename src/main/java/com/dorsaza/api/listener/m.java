package com.dorsaza.api.listener;

import android.content.Context;
import android.os.Bundle;

/** PIN pad listener: cancelled, error code, PIN entered ("PIN", "pinKsn"). */
public abstract class m extends DeviceListener {

    protected m(Context context) {
        super(context);
    }

    protected abstract void a();

    protected abstract void a(int errorCode);

    protected abstract void a(Bundle result);
}
