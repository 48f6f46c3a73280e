/*
 * Builds the terminal risk management answer string from a blacklist flag and risk data and sends
 * it to the EMV handler through onSetTRiskManageResponse. Engine and handler come from the
 * DeviceServiceAction singleton, and a missing one ends execute after a log line without sending
 * anything. A RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.BlackListEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class OnSetTRiskManageResponseAction extends Action {

    private static final String TAG = "OnSetTRiskManageResponseAction";

    private BlackListEnum blackListType;
    private String riskData;
    public OnSetTRiskManageResponseAction(BlackListEnum blackListType, String riskData) {
        this.blackListType = blackListType;
        this.riskData = riskData;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            DeviceServiceEngine mDeviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (mDeviceServiceEngine == null) {
                Log.e(TAG, "engine is null");
                return;
            }
            EmvHandler emvHandler = mDeviceServiceEngine.getEmvHandler();
            if (emvHandler == null) {
                Log.e(TAG, "emvHandler is null");
                return;
            }

            // 黑名单标志后接12位数据，不足部分左补0
            String riskValue;
            // For IN the riskData argument is ignored, and twelve zeros follow the flag text.
            if(blackListType == BlackListEnum.IN){
                riskValue = blackListType.toString() + "000000000000";
            }else {
                // Example: riskData "1234" gives zeroCount 8, so eight zeros are added and the
                // value is the flag text plus "000000001234". Data longer than 12 characters makes
                // zeroCount negative, so the loop is skipped and the data is appended whole.
                // riskData must be non-null on this branch.
                int zeroCount = 12 - riskData.length();
                StringBuilder sb = new StringBuilder();
                while(zeroCount > 0){
                    sb.append('0');
                    zeroCount--;
                }
                riskValue = blackListType.toString() + sb.toString() + riskData;
            }

            emvHandler.onSetTRiskManageResponse(riskValue);
        } catch (RemoteException e) {
            Log.e(TAG, "onSetTRiskManageResponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
