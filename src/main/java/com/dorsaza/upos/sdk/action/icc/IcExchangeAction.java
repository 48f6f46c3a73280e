/*
 * Sends one APDU to the card through the CPU card handler and copies the card's reply back into
 * the caller's Apdu. Each field is copied into a service-side APDUCmd, the command is exchanged,
 * and the fields are copied back unless both status bytes stay zero. The handler's integer result
 * goes into the inherited mRet. mRet is -1 when the reader, engine or handler cannot be found.
 */
package com.dorsaza.upos.sdk.action.icc;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class IcExchangeAction extends Action {
    private final String TAG = "IcExchangeAction";

    /**
     * The same object carries the command in and, after an exchange that sets a status byte, the
     * response out, so callers read the results from it after execute.
     */
    private Apdu apdu;

    public IcExchangeAction(Apdu apdu) {
        this.apdu = apdu;
    }

    @Override
    public void execute(String parameter) throws CallServiceException {

        try {
            IccCardReader icCardReader;
            icCardReader = DeviceServiceAction.getInstance().getCardReader();
            if (icCardReader == null) {
                // -1 marks a setup failure. Any value the handler returns is passed through
                // unchanged.
                mRet = -1;
                Log.e(TAG, "icCardReader is null");
                return;
            }

            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if (deviceService == null) {
                mRet = -1;
                Log.e(TAG, "DeviceServiceEngine is null");
                return;
            }

            CPUCardHandler icHandler = deviceService.getCPUCardHandler(icCardReader);
            if (icHandler == null) {
                mRet = -1;
                Log.e(TAG, "icHandler is null");
                return;
            }

            // Every field is copied, including the Swa and Swb the caller set, so the handler
            // receives them as they stand.
            APDUCmd apducmd = new APDUCmd();
            apducmd.setCla(apdu.getCla());
            apducmd.setDataIn(apdu.getDataIn());
            apducmd.setDataOut(apdu.getDataOut());
            apducmd.setDataOutLen(apdu.getDataOutLen());
            apducmd.setIns(apdu.getIns());
            apducmd.setLc(apdu.getLc());
            apducmd.setLe(apdu.getLe());
            apducmd.setP1(apdu.getP1());
            apducmd.setP2(apdu.getP2());
            apducmd.setSwa(apdu.getSwa());
            apducmd.setSwb(apdu.getSwb());
            int ret = icHandler.exchangeAPDUCmd(apducmd);
            // Zero in both status bytes means no reply is copied. The handler result is returned
            // and apdu keeps its fields. For example, Swa 0x90 with Swb 0x00 is copied back, but 0
            // and 0 is not.
            if((0 == apducmd.getSwa()) && (0 == apducmd.getSwb())){
                mRet = ret;
                return;
            }
            apdu.setCla(apducmd.getCla());
            apdu.setDataIn(apducmd.getDataIn());
            apdu.setDataOut(apducmd.getDataOut());
            apdu.setDataOutLen(apducmd.getDataOutLen());
            Log.e(TAG, "mApdu set dataout len "+apducmd.getDataOutLen());
            apdu.setIns(apducmd.getIns());
            apdu.setLc(apducmd.getLc());
            apdu.setLe(apducmd.getLe());
            apdu.setP1(apducmd.getP1());
            apdu.setP2(apducmd.getP2());
            apdu.setSwa(apducmd.getSwa());
            apdu.setSwb(apducmd.getSwb());
            Log.e(TAG, "mApdu set data");
            // The handler's result is reported whatever the status bytes hold, so callers must
            // check Swa and Swb themselves.
            mRet = ret;

        } catch (RemoteException e) {
            Log.d(TAG, "exchangeapducmd with remote exception", e);
            throw new CallServiceException();
        }
    }
}
