/*
 * Reads the EC balance from a card through the EMV service and reports it to an
 * OnGetEcBalanceListener. execute resolves the engine and EmvHandler and calls emvGetEcBalance
 * with the channel code and an inner Binder stub; when either is missing it calls the stub's
 * onFinish with -1 and no bundle instead. The stub forwards application selection and the final
 * result and does nothing for the other callbacks. After reporting it sets the shared EmvManager
 * status to START.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.OnGetEcBalanceListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.List;

public class GetEcBalanceAction extends Action {
    private static final String TAG = "GetEcBalanceAction";

    /**
     * The caller's listener; inside execute a local variable of the same name holds the stub, so
     * there this field is reached only as this.listener.
     */
    private OnGetEcBalanceListener listener;
    private EmvChannelTypeEnum channelType;
    private EmvManager emvManager;

    public GetEcBalanceAction(OnGetEcBalanceListener listener, EmvChannelTypeEnum channelType,
                              EmvManager emvManager) {
        this.listener = listener;
        this.channelType = channelType;
        this.emvManager = emvManager;
    }

    @Override
    public void execute(String appId) throws CallServiceException {
        try {
            // Built first so both failure paths below report through the same onFinish as the
            // service, including the status reset.
            OnEmvProcessListener listener = new OnEmvProcessListenerImpl(this.listener);

            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceEngine == null) {
                Log.e(TAG, "engine is null");
                listener.onFinish(-1, null);
                return;
            }

            EmvHandler emvHandler = deviceEngine.getEmvHandler();
            if (emvHandler == null) {
                Log.e(TAG, "emvHandler is null");
                listener.onFinish(-1, null);
                return;
            }

            //getEcBalance.
            emvHandler.emvGetEcBalance(listener, channelType.toInt());
        } catch (RemoteException e) {
            Log.e(TAG, "emvgetecbalance with remote exception", e);
            throw new CallServiceException();
        }
    }

    private class OnEmvProcessListenerImpl extends OnEmvProcessListener.Stub {
        private OnGetEcBalanceListener listener;

        public OnEmvProcessListenerImpl(OnGetEcBalanceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException {
            listener.onSelApp(appNameList, isFirstSelect);
        }

        /**
         * This and the following step callbacks up to onOnlineProc have empty bodies, so if the
         * service sends them the caller is not told.
         */
        @Override
        public void onCardHolderInputPin(boolean isOnlineTrans, int leftTimes) throws RemoteException {

        }

        @Override
        public void onPinPress(byte PinStatus) throws RemoteException {

        }

        @Override
        public void onCertVerify(String certType, String certNo) throws RemoteException {

        }

        @Override
        public void onConfirmCardNo(String cardNo) throws RemoteException {

        }

        @Override
        public void onOnlineProc(Bundle bundle) throws RemoteException {

        }

        @Override
        public void onFinish(int resultCode, Bundle bundle) throws RemoteException {
            // bundle is null when reporting a local failure from execute()
            byte[] ecBalance = null;
            if (bundle != null) {
                // Set before reading so the Bundle's contents are resolved with this class's
                // loader.
                bundle.setClassLoader(getClass().getClassLoader());
                ecBalance = bundle.getByteArray("ecBalance");
            }

            // ecBalance is null for a local failure or when the key is absent; resultCode passes
            // through unchanged, for example -1 when no engine was found.
            listener.onGetBalance(resultCode, ecBalance);
            // Reset only after the listener returns, so code inside onGetBalance still sees the
            // earlier status.
            emvManager.mStatus = EmvManager.ProcessStatus.START;
        }

        @Override
        public void onSetAIDParameter(String appNameList) throws RemoteException {

        }

        @Override
        public void onSetCAPubkey(String rid, int index, int algType) throws RemoteException {

        }

        @Override
        public void onTRiskManage(String s1, String s2) throws RemoteException {

        }

    }
}
