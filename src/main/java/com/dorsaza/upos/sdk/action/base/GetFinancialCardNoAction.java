/*
 * Asks the device service to read a financial card number, passing a binder callback that forwards
 * the asynchronous result to the caller's OnFinancialCardNoListener. The synchronous return code
 * of the request goes into mRet.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.OnFinancialCardNoListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;
import com.dorsaza.upos.uapi.engine.OnGetFinancialCardNoListener;

public class GetFinancialCardNoAction extends Action {
    private static final String logTag = "GetFinancialCardNoAction";
    private OnFinancialCardNoListener listener;
    private android.os.Bundle extras;

    @Override
    public void execute(String param) throws CallServiceException {
        // Stays -1 when there is no engine. In that case the listener is also told -1 with a null
        // bundle straight away, on the calling thread.
        int ret = -1;
        OnCardNoListenerImpl onCardNoListener = new OnCardNoListenerImpl(listener);
        try {
            DeviceServiceEngine deviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (null != deviceServiceEngine)
                ret = deviceServiceEngine.getFinancialCardNo(onCardNoListener, extras);
            else
                onCardNoListener.onGetCardNoResult(-1,null);

            Log.e(logTag, "GetFinancialCardNoAction end");
        } catch (RemoteException e) {
            Log.e(logTag, "getdevinfo with remote exception", e);
            throw new CallServiceException();
        }
        mRet = ret;
    }

    /**
     * Binder stub that the service calls back, possibly on a binder thread. It relays the code and
     * bundle unchanged and drops them when no listener was given.
     */
    private class OnCardNoListenerImpl extends OnGetFinancialCardNoListener.Stub {
        private com.dorsaza.upos.sdk.system.OnFinancialCardNoListener listener;

        public OnCardNoListenerImpl(com.dorsaza.upos.sdk.system.OnFinancialCardNoListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onGetCardNoResult(int retCode, Bundle bundle) throws RemoteException {
            Log.e(logTag,"onGetCardNoResult retCode："+retCode);
            if (null != listener)
            {
                listener.onGetCardNoResult( retCode, bundle);
            }
        }
    }
    /**
     * Listener and extras may be null; with a null listener the result is only logged.
     */
    public GetFinancialCardNoAction(OnFinancialCardNoListener listener, android.os.Bundle extras)
    {
        this.extras = extras;
        this.listener = listener;
    }
}
