/*
 * Reads the transaction log stored on a card through the EMV service and delivers it to an
 * OnGetEmvCardLogListener as SDK entities. execute resolves the engine and EmvHandler and calls
 * getEmvCardLog with the channel code and an inner Binder stub; a missing engine or handler is
 * reported through that stub's onFinish with -1 and a null bundle. The stub forwards application
 * selection, ignores the other step callbacks, and in onFinish converts the parcelable "emvLog"
 * list into EmvCardLogEntity objects before setting the shared EmvManager status to START.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.OnGetEmvCardLogListener;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvCardLog;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.emv.OnEmvProcessListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.util.ArrayList;
import java.util.List;

public class GetEmvCardLogAction extends Action {
    private static final String TAG = "GetEmvCardLogAction";

    private EmvChannelTypeEnum channelType;
    private OnGetEmvCardLogListener listener;
    private EmvManager emvManager;

    public GetEmvCardLogAction(EmvChannelTypeEnum channelType, OnGetEmvCardLogListener listener,
                               EmvManager emvManager) {
        this.channelType = channelType;
        this.listener = listener;
        this.emvManager = emvManager;
    }

    @Override
    public void execute(String appId) throws CallServiceException {

        try {
            // Created before the lookups so local failures and the service's own result reach the
            // caller by one path.
            OnEmvProcessListener.Stub iListener = new OnEmvProcessListenerImpl(listener);

            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceEngine == null) {
                // The caller receives resultCode -1 with an empty list, and the status is set to
                // START, before the error is logged.
                iListener.onFinish(-1, null);
                Log.e(TAG, "engine is null");
                return;
            }

            EmvHandler emvHandler = deviceEngine.getEmvHandler();
            if (emvHandler == null) {
                iListener.onFinish(-1, null);
                Log.e(TAG, "emvHandler is null");
                return;
            }

            emvHandler.getEmvCardLog(channelType.toInt(), iListener);

        } catch (RemoteException e) {
            Log.e(TAG, "getemvcardlog with remote exception", e);
            throw new CallServiceException();
        }
    }

    /**
     * Non-static so onFinish can reach the outer emvManager; every callback except onSelApp and
     * onFinish has an empty body.
     */
    private class OnEmvProcessListenerImpl extends OnEmvProcessListener.Stub {
        private OnGetEmvCardLogListener listener;

        public OnEmvProcessListenerImpl(OnGetEmvCardLogListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException {
            listener.onSelApp(appNameList, isFirstSelect);
        }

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
            List<EmvCardLog> logs = null;
            if (bundle != null) {
                // Set before getParcelableArrayList so the EmvCardLog objects are unparceled with
                // this class's loader.
                bundle.setClassLoader(getClass().getClassLoader());
                logs = bundle.getParcelableArrayList("emvLog");
            }
            // Always a new list, so the listener never receives null: a null bundle, a missing
            // "emvLog" key or a null list all give an empty list, while three logs from the
            // service give three entities in the same order.
            List<EmvCardLogEntity> re = new ArrayList<EmvCardLogEntity>();
            if (logs != null) {
                for (EmvCardLog el : logs) {
                    EmvCardLogEntity entity = new EmvCardLogEntity();
                    // Each value and its matching exist flag are copied as a pair and not
                    // recomputed, so the entity reports presence exactly as the service did; a
                    // field with no line here is not carried over.
                    entity.setAmt(el.getAmt());
                    entity.setAmtExist(el.isAmtExist());
                    entity.setAtc(el.getAtc());
                    entity.setAtcExist(el.isAtcExist());
                    entity.setCntCode(el.getCntCode());
                    entity.setCntCodeExist(el.isCntCodeExist());
                    entity.setCurCode(el.getCurCode());
                    entity.setCurExist(el.isCurExist());
                    entity.setDateExist(el.isDateExist());
                    entity.setIs9Cexist(el.isIs9Cexist());
                    entity.setMerName(el.getMerName());
                    entity.setMerNameExist(el.isMerNameExist());
                    entity.setOtherAmt(el.getOtherAmt());
                    entity.setOtherAmtExist(el.isOtherAmtExist());
                    entity.setServeType(el.getServeType());
                    entity.setTimeExist(el.isTimeExist());
                    // getTlv and getTlvLen are copied as separate values; neither is derived from
                    // the other.
                    entity.setTlv(el.getTlv());
                    entity.setTlvLen(el.getTlvLen());
                    entity.setTransDate(el.getTransDate());
                    entity.setTransTime(el.getTransTime());
                    re.add(entity);
                }
            }

            listener.onCardLog(resultCode, re);

            // Set after onCardLog returns, so the callback still observes the status from before
            // the query.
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
