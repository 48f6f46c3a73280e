/*
 * Starts an EMV card transaction on the device service and relays its callbacks to the SDK's
 * OnEmvProcListener. execute may first set the supported PIN lengths on the PIN pad, then copies
 * the EmvTransDataEntity into a Bundle of named keys and passes it to emvProcess together with an
 * inner Binder stub. The stub forwards each step of the transaction, turning service Bundles into
 * SDK entities and algorithm codes into EmvAlgorithmTypeEnum values. On finish it marks the shared
 * EmvManager status END before notifying the caller.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EMVOnlineRequestEntity;
import com.dorsaza.upos.sdk.emv.EmvAlgorithmTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.EmvProcessResultEntity;
import com.dorsaza.upos.sdk.emv.EmvTransDataEntity;
import com.dorsaza.upos.sdk.emv.OnEmvProcListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.List;

public class EmvProcessAction extends Action {
    private static final String TAG = "EmvProcessAction";

    private EmvTransDataEntity transData;
    private OnEmvProcListener procListener;
    /**
     * Shared with the caller; the inner stub writes its mStatus when the process finishes.
     */
    private EmvManager emvManager;

    public EmvProcessAction(EmvTransDataEntity transData, OnEmvProcListener procListener,
                            EmvManager emvManager) {
        this.transData = transData;
        this.procListener = procListener;
        this.emvManager = emvManager;
    }

    @Override
    public void execute(String appId) throws CallServiceException {
        try {
            // Created before any lookup so a missing engine or handler is reported through the
            // same onFinish path as a real result, which also sets the END status.
            OnEmvProcessListener.Stub listener = new OnEmvProcessListenerImpl(procListener);

            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceEngine == null) {
                Log.e(TAG, "engine is null");
                listener.onFinish(-1, null);
                return;
            }

            // A null array skips PIN pad setup; setSupportPinLen runs only when initPinPad with
            // the configured pad type returns 0, and a nonzero return is ignored without stopping
            // the transaction.
            int[] pinLen = transData.getSupportPinLen();
            if (null != pinLen){
                // This setup runs before the EmvHandler check, so the PIN pad can be configured
                // even when the process then ends with -1.
                PinPad pinPad = deviceEngine.getPinPad();
                if(0 == pinPad.initPinPad(transData.getPinpadType().toInt())) {

                    pinPad.setSupportPinLen(pinLen);
                }
            }

            EmvHandler emvHandler = deviceEngine.getEmvHandler();
            if (emvHandler == null) {
                Log.e(TAG, "emvHandler is null");
                listener.onFinish(-1, null);
                return;
            }

            // Each key names a value the service reads from this Bundle; enums are sent as their
            // toInt codes and strings as given, so a null getter result is stored as a null
            // mapping.
            Bundle param = new Bundle();
            param.putInt("procType", transData.getProcType().toInt());
            param.putString("posSer", transData.getPosSer());
            param.putString("transAmt", transData.getTransAmt());
            param.putString("cashbackAmt", transData.getCashbackAmt());
            param.putString("transDate", transData.getTransDate());
            param.putString("transTime", transData.getTransTime());
            param.putString("merName", transData.getMerName());
            param.putString("merId", transData.getMerId());
            param.putString("termId", transData.getTermId());
            param.putByte("9C", transData.getB9C());
            param.putBoolean("isSupportEC", transData.isSupportEC());
            param.putInt("channelType", transData.getChannelType().toInt());
            param.putInt("MKeyIdx", transData.getmKeyIdx());
            Log.d(TAG,"emvprocess PINPADTYPE:" + transData.getPinpadType().toInt());
            param.putInt("pinPadType", transData.getPinpadType().toInt());
            Log.d(TAG,"isQpbocForceLine is " + transData.isQpbocForceLine());
            param.putBoolean("isQpbocForceLine", transData.isQpbocForceLine());
            Log.d(TAG,"isNeedPan is " + transData.isNeedPan());
            param.putBoolean("isNeedPan", transData.isNeedPan());
            param.putString("orderNo", transData.getOrderNo());
            param.putString("randVal", transData.getRandVal());
            param.putBoolean("isSupportChineseCryptAlg", transData.isSupportChineseCryptAlg());
            param.putString("common", transData.getCommon());
            // -1 marks pinAlgMode as unset: the key is then left out of the Bundle entirely rather
            // than sent as -1.
            if (-1 != transData.getPinAlgMode()){
                param.putInt("pinAlgMode", transData.getPinAlgMode());
            }
            // The result is not returned here; it arrives through the stub's callbacks, ending
            // with onFinish.
            emvHandler.emvProcess(param, listener);
        } catch (RemoteException e) {
            Log.e(TAG, "emvprocess with remote exception", e);
            throw new CallServiceException();
        }
    }

    /**
     * Non-static so onFinish can reach the outer emvManager; its own procListener field shadows
     * the outer one but receives the same object from execute.
     */
    private class OnEmvProcessListenerImpl extends OnEmvProcessListener.Stub {
        private OnEmvProcListener procListener;

        public OnEmvProcessListenerImpl(OnEmvProcListener procListener) {
            this.procListener = procListener;
        }

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException {
            procListener.onSelApp(appNameList, isFirstSelect);
        }

        @Override
        public void onConfirmCardNo(String cardNo) throws RemoteException {
            procListener.onConfirmCardNo(cardNo);
        }

        @Override
        public void onCardHolderInputPin(boolean isOnlineTrans, int leftTimes) throws RemoteException {
            procListener.onCardHolderInputPin(isOnlineTrans, leftTimes);
        }

        @Override
        public void onPinPress(byte PinStatus) throws RemoteException {
            procListener.onPinPress(PinStatus);
        }

        @Override
        public void onCertVerify(String certType, String certNo) throws RemoteException {
            procListener.onCertVerify(certType, certNo);
        }

        @Override
        public void onOnlineProc(Bundle bundle) throws RemoteException {
            EMVOnlineRequestEntity entity = new EMVOnlineRequestEntity();
            // Each key is optional; a null bundle or missing key leaves that field of the entity
            // unset, and the entity is forwarded either way.
            if (bundle != null && bundle.containsKey("pin")){
                entity.setPin(bundle.getByteArray("pin"));
            }
            if (bundle != null && bundle.containsKey("cardSN")){
                entity.setCardSn(bundle.getByteArray("cardSN"));
            }

            procListener.onOnlineProc(entity);
        }

        @Override
        public void onFinish(int resultCode, Bundle bundle) throws RemoteException {
            EmvProcessResultEntity entity = new EmvProcessResultEntity();

            if (bundle != null && bundle.containsKey("scriptResult")){
                entity.setScriptResult(bundle.getByteArray("scriptResult"));
            }

            if(bundle != null && bundle.containsKey("common"))
            {
                entity.setCommon(bundle.getString("common", ""));
            }

            // Status is set before the callback so code reacting to onFinish already sees END; a
            // local failure from execute, with a null bundle, takes this path too and forwards an
            // entity with no fields set.
            emvManager.mStatus = EmvManager.ProcessStatus.END;
            procListener.onFinish(resultCode, entity);
        }

        @Override
        public void onSetAIDParameter(String appNameList) throws RemoteException {
            procListener.onSetAIDParameter(appNameList);
        }

        @Override
        public void onSetCAPubkey(String rid, int index, int algType) throws RemoteException {
            EmvAlgorithmTypeEnum type = null;
            // For example algType 3 yields SM2 and algType 7 matches no case, so type stays null
            // and null is still forwarded to the listener.
            switch (algType){
                case 0:
                    type = EmvAlgorithmTypeEnum.RSA;
                    break;
                case 1:
                    type = EmvAlgorithmTypeEnum.EMV_BAK1;
                    break;
                case 2:
                    type = EmvAlgorithmTypeEnum.EMV_BAK2;
                    break;
                case 3:
                    type = EmvAlgorithmTypeEnum.SM2;
                    break;
            }
            procListener.onSetCAPubkey(rid, index, type);
        }

        @Override
        public void onTRiskManage(String s1, String s2) throws RemoteException {
            procListener.onTRiskManage(s1, s2);
        }
    }
}
