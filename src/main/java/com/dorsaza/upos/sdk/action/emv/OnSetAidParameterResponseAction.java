/*
 * Answers the EMV handler's AID parameter request: the SDK-side EmvAidParaEntity given at
 * construction is copied field by field into the handler's EmvAidPara type and sent through
 * onSetAIDParameterResponse. The engine and handler come from the DeviceServiceAction singleton at
 * execute time, and if either is missing the method logs and returns without sending anything. No
 * value is stored in mRet, and remote failures are logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvAidParaEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvAidPara;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class OnSetAidParameterResponseAction extends Action {

    private static final String TAG = "OnSetAIDParameterResponseAction";

    /**
     * May be null; a null entity is forwarded as a null response instead of being rejected.
     */
    private EmvAidParaEntity aidParameter;

    public OnSetAidParameterResponseAction(EmvAidParaEntity aidParameter) {
        this.aidParameter = aidParameter;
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
            // This check comes after the engine and handler checks, so a null response is still
            // sent only when a handler exists.
            if(aidParameter == null){
                emvHandler.onSetAIDParameterResponse(null);
                return;
            }

            // A fresh EmvAidPara is filled on each execute, so running the action twice sends two
            // separate objects built from the entity's values at that moment.
            EmvAidPara para = new EmvAidPara();
            para.setAcquirerID(aidParameter.getAcquirerID());
            para.setAddTermCap(aidParameter.getAddTermCap());
            para.setAID(aidParameter.getAID());
            // Length fields such as AID_Length, DDOL_Length and TDOL_Length are copied as stored
            // on the entity and are not recomputed from the arrays, so callers must keep each
            // length consistent with its data.
            para.setAID_Length(aidParameter.getAID_Length());
            para.setAppSelIndicator(aidParameter.getAppSelIndicator());
            para.setDDOL(aidParameter.getDDOL());
            para.setDDOL_Length(aidParameter.getDDOL_Length());
            para.setEC_TFL(aidParameter.getEC_TFL());
            para.setMaxTargetDomestic(aidParameter.getMaxTargetDomestic());
            para.setMaxTargetPercentageInt(aidParameter.getMaxTargetPercentageInt());
            para.setMerCateCode(aidParameter.getMerCateCode());
            para.setRFCVMLimit(aidParameter.getRFCVMLimit());
            para.setRFOfflineLimit(aidParameter.getRFOfflineLimit());
            para.setRFTransLimit(aidParameter.getRFTransLimit());
            para.setStatusCheck(aidParameter.getStatusCheck());
            para.setTAC_Default(aidParameter.getTAC_Default());
            para.setTAC_Denial(aidParameter.getTAC_Denial());
            para.setTAC_Online(aidParameter.getTAC_Online());
            para.setTargetPercentageDomestic(aidParameter.getTargetPercentageDomestic());
            para.setTargetPercentageInt(aidParameter.getTargetPercentageInt());
            para.setTDOL(aidParameter.getTDOL());
            para.setTDOL_Length(aidParameter.getTDOL_Length());
            para.setTermAppVer(aidParameter.getTermAppVer());
            para.setTermCap(aidParameter.getTermCap());
            para.setTermCountryCode(aidParameter.getTermCountryCode());
            para.setTerminalPriority(aidParameter.getTerminalPriority());
            para.setTermType(aidParameter.getTermType());
            para.setTFL_Domestic(aidParameter.getTFL_Domestic());
            para.setTFL_International(aidParameter.getTFL_International());
            para.setThresholdValueDomestic(aidParameter.getThresholdValueDomestic());
            para.setThresholdValueInt(aidParameter.getThresholdValueInt());
            para.setTransCateCode(aidParameter.getTransCateCode());
            para.setTransProp(aidParameter.getTransProp());
            para.setTrnCurrencyCode(aidParameter.getTrnCurrencyCode());
            para.setTrnCurrencyExp(aidParameter.getTrnCurrencyExp());

            // Reached only after every setter above has run, so the handler gets either the full
            // copy or, if an earlier step throws, nothing.
            emvHandler.onSetAIDParameterResponse(para);
        } catch (RemoteException e) {
            Log.e(TAG, "onSetAIDParameterResponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
