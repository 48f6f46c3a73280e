/*
 * Starts a modem dial through the device service's modem driver. The SDK-side dial settings are
 * copied field by field into the service's DialParam. The caller's listener is wrapped in a binder
 * stub so the service can report the connect result. Nothing is stored in mRet, so the dial
 * outcome reaches the caller only through onConnectResult on that wrapper.
 */
package com.dorsaza.upos.sdk.action.modem;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.modem.DialParamEntity;
import com.dorsaza.upos.sdk.modem.OnModemDialListener;
import com.dorsaza.upos.uapi.device.modem.DialParam;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.OnDialListener;

public class ConnectAction extends Action{
    private static final String TAG = "ConnectAction";

    private DialParamEntity dialParamEntity;
    private OnModemDialListener listener;

    public ConnectAction(DialParamEntity dialParamEntity, OnModemDialListener listener) {
        this.dialParamEntity = dialParamEntity;
        this.listener = listener;
    }

    @Override
    public void execute(String packageName) throws CallServiceException {
        try {
            ModemDriver modemDriver = DeviceServiceAction.getInstance().getEngine().getModemDriver();
            // A field added to DialParamEntity is not sent unless a matching setter call is added
            // here. dialParamEntity must be non-null, or the first getter throws
            // NullPointerException.
            DialParam dialParam = new DialParam();
            dialParam.setConnTimeOut(dialParamEntity.getConnTimeOut());
            dialParam.setNeedOutLine(dialParamEntity.isNeedOutLine());
            dialParam.setOutDelayTime(dialParamEntity.getOutDelayTime());
            dialParam.setOutLineNumber(dialParamEntity.getOutLineNumber());
            dialParam.setPhoneNumber1(dialParamEntity.getPhoneNumber1());
            dialParam.setPhoneNumber2(dialParamEntity.getPhoneNumber2());
            dialParam.setPhoneNumber3(dialParamEntity.getPhoneNumber3());
            modemDriver.connect(dialParam, new OnDialListenerWrapper(listener));
        } catch (RemoteException exception) {
            Log.e(TAG, "connect with remote exception", exception);
            throw new CallServiceException();
        }
    }

    /**
     * Adapts the service's OnDialListener binder callback to the SDK's OnModemDialListener and
     * passes the result code through unchanged.
     */
    private class OnDialListenerWrapper extends OnDialListener.Stub {
        private OnModemDialListener listener;

        public OnDialListenerWrapper(OnModemDialListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnectResult(int code) throws RemoteException {
            // The listener is called without a null check, so ConnectAction must be given a
            // non-null listener.
            listener.onConnectResult(code);
        }
    }
}
