/*
 * Adapts a CashBoxListener into a Binder stub the cash-box service can call back: each open result
 * is logged with its code, then passed unchanged to the wrapped listener.
 */
package com.dorsaza.upos.sdk.action.cashbox;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.uapi.device.cashbox.CashBoxListener;

public class OnCashBoxListenerImpl extends CashBoxListener.Stub {
    private static final String TAG = "OnCashBoxListenerImpl";

    private CashBoxListener listener;

    public OnCashBoxListenerImpl(CashBoxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpenResult(int i) throws RemoteException {
        Log.d(TAG, "onOpenResult retCode:" + i);
        listener.onOpenResult(i);
    }
}
