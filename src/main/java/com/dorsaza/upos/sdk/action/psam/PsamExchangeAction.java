/*
 * Sends one APDU to the PSAM card in a slot and writes the response back into the caller's Apdu.
 * execute resolves the engine and the slot's IccCardReader and CPUCardHandler, copies every Apdu
 * field into a service APDUCmd, calls exchangeAPDUCmd, and then copies the fields back. The
 * exchange result becomes mRet, and the caller reads the output data and status words from the
 * same Apdu afterwards. A missing engine, reader or handler gives mRet -1 with no exchange. A
 * RemoteException becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.card.cpu.APDUCmd;
import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class PsamExchangeAction extends Action {
    private final String TAG = "PsamExchangeAction";

    /**
     * Serves as both input and output: its fields are read before the exchange and may be
     * overwritten after it.
     */
    private Apdu apdu;

    private PsamSlotNoEnum slot;

    public PsamExchangeAction(PsamSlotNoEnum slot, Apdu apdu) {
        this.apdu = apdu;
        this.slot = slot;
    }

    @Override
    public void execute(String appid) throws CallServiceException {
        try {
            DeviceServiceEngine engine = DeviceServiceAction.getInstance().getEngine();
            if (engine == null) {
                mRet = -1;
                Log.e(TAG, "DeviceServiceEngine is null");
                return;
            }
            IccCardReader icCardReader = engine.getIccCardReader(slot.toInt());
            if (icCardReader == null) {
                mRet = -1;
                Log.e(TAG, "icCardReader is null");
                return;
            }
            CPUCardHandler cpuCardHandler = engine.getCPUCardHandler(icCardReader);
            if (cpuCardHandler == null) {
                mRet = -1;
                Log.e(TAG, "icCardReader is null");
                return;
            }

            // The service takes its own APDUCmd type, so all eleven fields are copied across one
            // by one, including the output buffer, its length and both status words.
            APDUCmd apduCmd = new APDUCmd();

            apduCmd.setCla(apdu.getCla());
            apduCmd. setDataIn(apdu.getDataIn());
            apduCmd.setDataOut(apdu.getDataOut());
            apduCmd.setDataOutLen(apdu.getDataOutLen());
            apduCmd.setIns(apdu.getIns());
            apduCmd.setLc(apdu.getLc());
            apduCmd.setLe(apdu.getLe());
            apduCmd.setP1(apdu.getP1());
            apduCmd.setP2(apdu.getP2());
            apduCmd.setSwa(apdu.getSwa());
            apduCmd.setSwb(apdu.getSwb());

            mRet = cpuCardHandler.exchangeAPDUCmd(apduCmd);

            // copy the response back on success or when either status word is set
            if((int)mRet != 0 && apduCmd.getSwa() == 0 && apduCmd.getSwb() == 0){
               // For example, mRet 0 always copies back; a nonzero mRet with Swa and Swb both 0
               // returns here and leaves apdu untouched; a nonzero mRet with Swb nonzero still
               // copies, so the caller sees the card's status.
               return;
            }
            // The copy-back also overwrites the request fields (Cla, Ins, P1, P2, Lc, DataIn) with
            // whatever APDUCmd holds after the call.
            apdu.setCla(apduCmd.getCla());
            apdu.setDataIn(apduCmd.getDataIn());
            apdu.setDataOut(apduCmd.getDataOut());
            apdu.setDataOutLen(apduCmd.getDataOutLen());
            apdu.setIns(apduCmd.getIns());
            apdu.setLc(apduCmd.getLc());
            apdu.setLe(apduCmd.getLe());
            apdu.setP1(apduCmd.getP1());
            apdu.setP2(apduCmd.getP2());
            apdu.setSwa(apduCmd.getSwa());
            apdu.setSwb(apduCmd.getSwb());
        } catch (RemoteException e) {
            Log.e(TAG, "exchangeapducmd with remote exception", e);
            throw new CallServiceException();
        }
    }
}
