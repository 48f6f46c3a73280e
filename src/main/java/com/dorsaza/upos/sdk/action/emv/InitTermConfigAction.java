/*
 * Packs an EmvTermCfgEntity into a Bundle of named byte arrays, bytes and booleans and hands it to
 * the EMV handler's initTermConfig, storing the handler's integer result in mRet. The engine and
 * handler are looked up through the DeviceServiceAction singleton on each execute. If either is
 * missing, mRet is set to -1 and nothing is sent. Remote failures are logged and rethrown as
 * CallServiceException.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvTermCfgEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class InitTermConfigAction extends Action {

    private static final String TAG = "TermCfgInitAction";

    /**
     * Read getter by getter inside execute, so it must be non-null by then, and its values are
     * taken at execute time rather than at construction.
     */
    private EmvTermCfgEntity termConfig;
    public InitTermConfigAction(EmvTermCfgEntity termConfig) {
        this.termConfig = termConfig;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{
            DeviceServiceEngine mDeviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            if (mDeviceServiceEngine == null) {
                // -1 is the result for a missing engine and for a missing handler alike, so
                // callers see one failure code for both.
                mRet = -1;
                Log.e(TAG, "engine is null");
                return;
            }
            EmvHandler emvHandler = mDeviceServiceEngine.getEmvHandler();
            if (emvHandler == null) {
                mRet = -1;
                Log.e(TAG, "emvHandler is null");
                return;
            }

            // Bundle keys are matched by exact string, including their mixed capitalisation such
            // as termCap versus CommonCharset, so a renamed key would no longer be found under its
            // old name.
            Bundle bundle = new Bundle();
            bundle.putByteArray("termCap", termConfig.getTermCap());
            bundle.putByteArray("additionalTermCap", termConfig.getAdditionalTermCap());
            bundle.putByteArray("IFDSerialNum", termConfig.getIFDSerialNum());
            bundle.putByteArray("countryCode", termConfig.getCountryCode());
            bundle.putByteArray("termId", termConfig.getTermId());

            // Terminal type travels as a single byte through putByte, not as an array like the
            // neighbouring fields.
            bundle.putByte("termType", termConfig.getTermType());
            bundle.putByteArray("curCode", termConfig.getCurCode());

            // Every flag is written whether true or false, so the handler receives an explicit
            // value for each key rather than relying on its absence.
            bundle.putBoolean("pse", termConfig.isPse());
            bundle.putBoolean("cardHolderConfirm", termConfig.isCardHolderConfirm());
            bundle.putBoolean("preferedOrder", termConfig.isPreferedOrder());
            bundle.putBoolean("partialAID", termConfig.isPartialAID());
            bundle.putBoolean("mulLanguage", termConfig.isMulLanguage());
            bundle.putBoolean("CommonCharset",termConfig.isCommonCharset());
            bundle.putBoolean("IpKCVValidtionCheck", termConfig.isIpKCVValidtionCheck());
            bundle.putBoolean("containDefaultDDOL", termConfig.isContainDefaultDDOL());
            bundle.putBoolean("CAPKFailOperAction", termConfig.isCAPKFailOperAction());
            bundle.putBoolean("CAPKChecksum", termConfig.isCAPKChecksum());
            bundle.putBoolean("BypassPIN", termConfig.isBypassPIN());
            bundle.putBoolean("GetDataForPINCounter", termConfig.isGetDataForPINCounter());

            bundle.putBoolean("amountBeforeCVM", termConfig.isAmountBeforeCVM());
            bundle.putBoolean("limitFloorCheck", termConfig.isLimitFloorCheck());
            bundle.putBoolean("randomTransSel", termConfig.isRandomTransSel());
            bundle.putBoolean("velocityCheck", termConfig.isVelocityCheck());
            bundle.putBoolean("transLog", termConfig.isTransLog());
            bundle.putBoolean("exceptionFile", termConfig.isExceptionFile());
            bundle.putBoolean("trmBaseOnAIP", termConfig.isTrmBaseOnAIP());
            bundle.putBoolean("terminalActionCode", termConfig.isTerminalActionCode());
            bundle.putBoolean("defActCodesAfter1stGenAC", termConfig.isDefActCodesAfter1stGenAC());
            bundle.putBoolean("forceOnline", termConfig.isForceOnline());
            bundle.putBoolean("forceAccept", termConfig.isForceAccept());
            bundle.putBoolean("advices", termConfig.isAdvices());
            bundle.putBoolean("IISVoiceReferal", termConfig.isIISVoiceReferal());
            bundle.putBoolean("CardVoiceReferal", termConfig.isCardVoiceReferal());
            bundle.putBoolean("BatchDataCapture", termConfig.isBatchDataCapture());
            bundle.putBoolean("DefaultTDOL", termConfig.isDefaultTDOL());

            // Like termType, the magnetic-stripe entry mode is put as one byte, set among the
            // boolean flags.
            bundle.putByte("EntryModeUsingMagStripe", termConfig.getEntryModeUsingMagStripe());
            bundle.putBoolean("AccountSelect", termConfig.isAccountSelect());

            // Only this path stores the handler's own return value; the -1 above is set locally.
            mRet = emvHandler.initTermConfig(bundle);
        } catch (RemoteException e) {
            Log.e(TAG, "inittermconfig with remote exception", e);
            throw new CallServiceException();
        }
    }

}
