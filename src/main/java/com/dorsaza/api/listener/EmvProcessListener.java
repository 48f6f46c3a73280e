/*
 * Abstract base for the listener of a terminal EMV run. It only keeps the Context through
 * DeviceListener and leaves all nine step callbacks to a subclass, which must implement every one.
 */
package com.dorsaza.api.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;

/** The steps of an EMV transaction on the terminal's kernel. */
public abstract class EmvProcessListener extends DeviceListener {

    protected EmvProcessListener(Context context) {
        super(context);
    }

    /**
     * The raw ArrayList and Hashtable parameters carry no element type, so an implementation must
     * check what each entry holds.
     */
    protected abstract void onApplicationList(ArrayList list, boolean reselect);

    protected abstract void onApprovedResult(Intent intent);

    protected abstract void onCancel();

    protected abstract void onCardData(Bundle bundle);

    protected abstract void onOfflineInquiryResult(Hashtable hashtable);

    protected abstract void onOnlineRequest(Intent intent);

    protected abstract void onResultCode(int resultCode, Intent intent);

    protected abstract void onStatusChanged(boolean status, int code);

    protected abstract void onTerminated();
}
