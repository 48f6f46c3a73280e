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

/**
 * Returns the AID parameters requested by the EMV handler, converting the sdk entity into the uapi
 * EmvAidPara.
 */
public class OnSetAidParameterResponseAction extends Action {

    private static final String TAG = "OnSetAIDParameterResponseAction";

    private EmvAidParaEntity aidParameter;

    public OnSetAidParameterResponseAction(EmvAidParaEntity aidParameter) {
        this.aidParameter = aidParameter;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            // Without an engine or handler no reply is sent at all, not even a null one.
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
            // A null entity is still forwarded as an explicit null reply, so the handler gets an
            // answer instead of waiting.
            if(aidParameter == null){
                emvHandler.onSetAIDParameterResponse(null);
                return;
            }

            // Every field is copied one by one. A field present in both types but missing here
            // reaches the handler at its EmvAidPara default.
            EmvAidPara tmp = new EmvAidPara();
            tmp.setAcquirerID(aidParameter.getAcquirerID());
            tmp.setAddTermCap(aidParameter.getAddTermCap());
            tmp.setAID(aidParameter.getAID());
            // AID_Length, DDOL_Length and TDOL_Length are copied as given and not recomputed from
            // the arrays, so the caller must keep them consistent.
            tmp.setAID_Length(aidParameter.getAID_Length());
            tmp.setAppSelIndicator(aidParameter.getAppSelIndicator());
            tmp.setDDOL(aidParameter.getDDOL());
            tmp.setDDOL_Length(aidParameter.getDDOL_Length());
            tmp.setEC_TFL(aidParameter.getEC_TFL());
            tmp.setMaxTargetDomestic(aidParameter.getMaxTargetDomestic());
            tmp.setMaxTargetPercentageInt(aidParameter.getMaxTargetPercentageInt());
            tmp.setMerCateCode(aidParameter.getMerCateCode());
            tmp.setRFCVMLimit(aidParameter.getRFCVMLimit());
            tmp.setRFOfflineLimit(aidParameter.getRFOfflineLimit());
            tmp.setRFTransLimit(aidParameter.getRFTransLimit());
            tmp.setStatusCheck(aidParameter.getStatusCheck());
            tmp.setTAC_Default(aidParameter.getTAC_Default());
            tmp.setTAC_Denial(aidParameter.getTAC_Denial());
            tmp.setTAC_Online(aidParameter.getTAC_Online());
            tmp.setTargetPercentageDomestic(aidParameter.getTargetPercentageDomestic());
            tmp.setTargetPercentageInt(aidParameter.getTargetPercentageInt());
            tmp.setTDOL(aidParameter.getTDOL());
            tmp.setTDOL_Length(aidParameter.getTDOL_Length());
            tmp.setTermAppVer(aidParameter.getTermAppVer());
            tmp.setTermCap(aidParameter.getTermCap());
            tmp.setTermCountryCode(aidParameter.getTermCountryCode());
            tmp.setTerminalPriority(aidParameter.getTerminalPriority());
            tmp.setTermType(aidParameter.getTermType());
            tmp.setTFL_Domestic(aidParameter.getTFL_Domestic());
            tmp.setTFL_International(aidParameter.getTFL_International());
            tmp.setThresholdValueDomestic(aidParameter.getThresholdValueDomestic());
            tmp.setThresholdValueInt(aidParameter.getThresholdValueInt());
            tmp.setTransCateCode(aidParameter.getTransCateCode());
            tmp.setTransProp(aidParameter.getTransProp());
            tmp.setTrnCurrencyCode(aidParameter.getTrnCurrencyCode());
            tmp.setTrnCurrencyExp(aidParameter.getTrnCurrencyExp());

            emvHandler.onSetAIDParameterResponse(tmp);
        } catch (RemoteException e) {
            Log.e(TAG, "onSetAIDParameterResponse with remote exception", e);
            throw new CallServiceException();
        }
    }
}
