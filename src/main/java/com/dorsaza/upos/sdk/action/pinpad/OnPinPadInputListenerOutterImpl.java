/*
 * Binder callback stub that relays only the final input result to the wrapped OnInputPinListener
 * and ignores key-press events. The listener must be non-null by the time a result arrives, since
 * onInputResult calls it directly.
 */
package com.dorsaza.upos.sdk.action.pinpad;

import android.os.RemoteException;

import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;

public class OnPinPadInputListenerOutterImpl extends OnPinPadInputListener.Stub {
    private OnInputPinListener listener;
    public OnPinPadInputListenerOutterImpl(OnInputPinListener listener){
        this.listener=listener;
    }
    @Override
    public void onInputResult(int retCode, byte[] pinBlock) throws RemoteException {
        listener.onPinResult(retCode,pinBlock);
    }
    @Override
    public void onSendKey(byte keyCode) throws RemoteException {
        // key presses are not forwarded to the listener
    }
}
