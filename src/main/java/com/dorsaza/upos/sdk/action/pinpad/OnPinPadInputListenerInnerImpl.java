/*
 * Binder callback stub that passes both the input result and every key press straight to the
 * wrapped OnInputPinListener. The listener must be non-null, because both methods call it without
 * a null check.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;

public class OnPinPadInputListenerInnerImpl extends OnPinPadInputListener.Stub {
    private OnInputPinListener listener;
    public OnPinPadInputListenerInnerImpl(OnInputPinListener listener){
        this.listener=listener;
    }
    @Override
    public void onInputResult(int retCode, byte[] pinBlock) throws RemoteException {
        listener.onPinResult(retCode,pinBlock);
    }
    @Override
    public void onSendKey(byte keyCode) throws RemoteException {
        listener.onInputKey(keyCode);
    }
}
