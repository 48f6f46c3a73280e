/*
 * Reads the AID parameter list from the EMV service and converts it into SDK entities stored in
 * the inherited mRet. mRet is cleared to null first, so it stays null when the engine or
 * EmvHandler is missing, when the service returns a null list, or when a RemoteException is turned
 * into CallServiceException. Otherwise mRet holds a new list with one EmvAidParaEntity per
 * EmvAidPara, in the service's order; an empty service list gives an empty list, not null.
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

public class GetAidParamsAction extends Action {
    private static final String TAG = "GetAidParamsAction";

    @Override
    public void execute(String appId) throws CallServiceException {
        try {
            // Resetting here keeps a result from an earlier execute on this action from being read
            // as the outcome of this one.
            this.mRet = null;

            DeviceServiceEngine deviceEngine = DeviceServiceAction.getInstance().getEngine();
            if (deviceEngine == null) {
                Log.e(TAG, "engine is null");
                return;
            }


            EmvHandler emvHandler = deviceEngine.getEmvHandler();
            if (emvHandler == null) {
                Log.e(TAG, "emvHandler is null");
                return;
            }

            // The service list is only read; callers see the entities built from it, not these
            // objects.
            List<EmvAidPara> aidParams = emvHandler.getAidParaList();
            if (aidParams != null) {
                // Filled completely before it is assigned, so mRet never refers to a partly built
                // list.
                List<EmvAidParaEntity> params = new ArrayList<EmvAidParaEntity>();
                for (EmvAidPara p : aidParams) {
                    // Every field is copied by its own setter call; a field of EmvAidPara with no
                    // line here is not carried into the entity, so carrying a new parameter means
                    // adding its line.
                    EmvAidParaEntity entity = new EmvAidParaEntity();
                    entity.setAcquirerID(p.getAcquirerID());
                    entity.setAddTermCap(p.getAddTermCap());
                    entity.setAID(p.getAID());
                    // Length values are copied as separate fields, not recomputed from the copied
                    // values, so each entity keeps whatever pairing the service supplied.
                    entity.setAID_Length(p.getAID_Length());
                    entity.setAppSelIndicator(p.getAppSelIndicator());
                    entity.setDDOL(p.getDDOL());
                    entity.setDDOL_Length(p.getDDOL_Length());
                    entity.setEC_TFL(p.getEC_TFL());
                    entity.setMaxTargetDomestic(p.getMaxTargetDomestic());
                    entity.setMaxTargetPercentageInt(p.getMaxTargetPercentageInt());
                    entity.setMerCateCode(p.getMerCateCode());
                    entity.setRFCVMLimit(p.getRFCVMLimit());
                    entity.setRFOfflineLimit(p.getRFOfflineLimit());
                    entity.setRFTransLimit(p.getRFTransLimit());
                    entity.setStatusCheck(p.getStatusCheck());
                    entity.setTAC_Default(p.getTAC_Default());
                    entity.setTAC_Denial(p.getTAC_Denial());
                    entity.setTAC_Online(p.getTAC_Online());
                    entity.setTargetPercentageDomestic(p.getTargetPercentageDomestic());
                    entity.setTargetPercentageInt(p.getTargetPercentageInt());
                    entity.setTDOL(p.getTDOL());
                    entity.setTDOL_Length(p.getTDOL_Length());
                    entity.setTermAppVer(p.getTermAppVer());
                    entity.setTermCap(p.getTermCap());
                    entity.setTermCountryCode(p.getTermCountryCode());
                    entity.setTerminalPriority(p.getTerminalPriority());
                    entity.setTermType(p.getTermType());
                    entity.setTFL_Domestic(p.getTFL_Domestic());
                    entity.setTFL_International(p.getTFL_International());
                    entity.setThresholdValueDomestic(p.getThresholdValueDomestic());
                    entity.setThresholdValueInt(p.getThresholdValueInt());
                    entity.setTransCateCode(p.getTransCateCode());
                    entity.setTransProp(p.getTransProp());
                    entity.setTrnCurrencyCode(p.getTrnCurrencyCode());
                    entity.setTrnCurrencyExp(p.getTrnCurrencyExp());
                    params.add(entity);
                }

                mRet = params;
            }

        } catch (RemoteException e) {
            Log.e(TAG, "getaidparalist with remote exception", e);
            throw new CallServiceException();
        }
    }

}
