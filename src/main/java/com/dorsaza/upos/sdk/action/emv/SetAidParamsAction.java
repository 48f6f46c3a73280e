/*
 * Copies a list of SDK-side AID parameter entities into the device service's EmvAidPara form and
 * pushes them all to the EMV handler in one call. execute gets the shared device engine, then its
 * EMV handler. If either is null it sets the result to -1 and returns. Otherwise the handler's
 * return code becomes the action result. Remote failures reach the caller as CallServiceException,
 * not as a result code.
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

import java.util.ArrayList;
import java.util.List;

public class SetAidParamsAction extends Action{

    private final static String TAG = "SetAidParamsAction";
    /**
     * Kept by reference and read only when execute runs, so the list's contents at that moment are
     * what gets sent.
     */
    private List<EmvAidParaEntity> entities;

    public SetAidParamsAction(List<EmvAidParaEntity> entities) {
        this.entities = entities;
    }

    @Override
    public void execute(String args) throws CallServiceException {
        // Only RemoteException is caught here. A null entity list makes the loop throw
        // NullPointerException, which propagates unchanged.
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }

            EmvHandler emvHandler = engine.getEmvHandler();
            if (emvHandler == null) {
                mRet = -1;
                Log.e(TAG, "emvHandler is null");
                return;
            }
            List<EmvAidPara> aidParas = new ArrayList<EmvAidPara>();
            // Each entity yields exactly one EmvAidPara, in list order. An empty list still
            // results in an empty list being sent to the handler.
            for (EmvAidParaEntity entity : this.entities) {
                EmvAidPara para = new EmvAidPara();
                para.setAcquirerID(entity.getAcquirerID());
                para.setAddTermCap(entity.getAddTermCap());
                para.setAID(entity.getAID());
                // Length fields are copied as stored, not recomputed from the AID, DDOL or TDOL
                // arrays, so any mismatch in the entity reaches the handler unchanged.
                para.setAID_Length(entity.getAID_Length());
                para.setAppSelIndicator(entity.getAppSelIndicator());
                para.setDDOL(entity.getDDOL());
                para.setDDOL_Length(entity.getDDOL_Length());
                para.setEC_TFL(entity.getEC_TFL());
                para.setMaxTargetDomestic(entity.getMaxTargetDomestic());
                para.setMaxTargetPercentageInt(entity.getMaxTargetPercentageInt());
                para.setMerCateCode(entity.getMerCateCode());
                para.setRFCVMLimit(entity.getRFCVMLimit());
                para.setRFOfflineLimit(entity.getRFOfflineLimit());
                para.setRFTransLimit(entity.getRFTransLimit());
                para.setStatusCheck(entity.getStatusCheck());
                para.setTAC_Default(entity.getTAC_Default());
                para.setTAC_Denial(entity.getTAC_Denial());
                para.setTAC_Online(entity.getTAC_Online());
                para.setTargetPercentageDomestic(entity.getTargetPercentageDomestic());
                para.setTargetPercentageInt(entity.getTargetPercentageInt());
                para.setTDOL(entity.getTDOL());
                para.setTDOL_Length(entity.getTDOL_Length());
                para.setTermAppVer(entity.getTermAppVer());
                para.setTermCap(entity.getTermCap());
                para.setTermCountryCode(entity.getTermCountryCode());
                para.setTerminalPriority(entity.getTerminalPriority());
                para.setTermType(entity.getTermType());
                para.setTFL_Domestic(entity.getTFL_Domestic());
                para.setTFL_International(entity.getTFL_International());
                para.setThresholdValueDomestic(entity.getThresholdValueDomestic());
                para.setThresholdValueInt(entity.getThresholdValueInt());
                para.setTransCateCode(entity.getTransCateCode());
                para.setTransProp(entity.getTransProp());
                para.setTrnCurrencyCode(entity.getTrnCurrencyCode());
                para.setTrnCurrencyExp(entity.getTrnCurrencyExp());
                aidParas.add(para);
            }
            // The handler's single return value is the result for the whole list; no per-entry
            // status is kept.
            mRet = emvHandler.setAidParaList(aidParas);
        } catch (RemoteException e) {
            Log.e(TAG, "setAidParaList with remote exception", e);
            // The cause is logged with its stack trace but not attached to the thrown exception,
            // and mRet keeps the value it had before this call.
            throw new CallServiceException();
        }
    }
}
