/*
 * Opens a mixed-channel payment on the device service with the caller's extras and stores the
 * synchronous return code in mRet. The asynchronous result is relayed through a binder stub to the
 * caller's listener. With no engine, the listener is told -1 with a null bundle and mRet becomes
 * -1.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.OnMixPayResultListenerWrapper;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnMixPayResultListener;

public class OpenMixChannelPayAction extends Action {

    private OnMixPayResultListenerWrapper listener;
    private android.os.Bundle extras;
    private static final String logTag = "MixChannelPayAction";

    public OpenMixChannelPayAction(OnMixPayResultListenerWrapper listener, Bundle extras) {
        this.extras = extras;
        this.listener = listener;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        // Stays -1 unless the engine call returns. A RemoteException leaves mRet untouched because
        // the method throws before assigning it.
        int ret = -1;
        OnMixPayResultImpl onMixPayResult = new OnMixPayResultImpl(listener);
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine)
                ret = deviceServiceEngine.openMixChannelPay(extras, onMixPayResult);
            else
                onMixPayResult.onMixPayResult(-1,null);

            Log.e(logTag, "OpenMixChannelPayAction end");
        } catch (RemoteException e) {
            Log.e(logTag, "OpenMixChannelPayAction with remote exception", e);
            throw new CallServiceException();
        }
        mRet = ret;
    }


    /**
     * Receives the service callback. Results are logged and forwarded only when a listener exists,
     * so with a null listener nothing is logged either.
     */
    private class OnMixPayResultImpl extends OnMixPayResultListener.Stub {
        private OnMixPayResultListenerWrapper listener;
        public OnMixPayResultImpl(OnMixPayResultListenerWrapper listener)
        {
            this.listener = listener;
        }

        @Override
        public void onMixPayResult(int retCode, Bundle bundle) throws RemoteException {
            if (null != listener)
            {
                // The log shows the code and whether the bundle is empty, for example "retCode:0
                // false" for a non-empty bundle, or "null" when no bundle came back.
                Log.e(logTag,"OpenMixChannelPayAction retCode:" + retCode+ "  "+(null == bundle ? "null" : String.valueOf(bundle.isEmpty())));
                listener.onMixPayResult(retCode,bundle);
            }
        }
    }
}
