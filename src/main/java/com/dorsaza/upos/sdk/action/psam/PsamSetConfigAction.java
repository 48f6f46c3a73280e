/*
 * Pushes reader configuration bundles to PSAM slots. For each map entry, execute gets that slot's
 * IccCardReader from the engine and calls setupReaderConfig with the entry's Bundle, keeping the
 * boolean result in mRet. Slots are visited in the map's own entrySet order, which decides which
 * slots are configured before a failure stops the loop. A missing engine or a RemoteException ends
 * the call with CallServiceException.
 */
package com.dorsaza.upos.sdk.action.psam;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import java.util.Map;

public class PsamSetConfigAction extends Action {
    private static final String TAG = "SetConfigAction";
    /**
     * Keyed by slot; each Bundle goes to that slot's reader unchanged.
     */
    private Map<PsamSlotNoEnum, Bundle> configs;

    public PsamSetConfigAction(Map<PsamSlotNoEnum, Bundle> configs) {
        this.configs = configs;
    }

    /**
     * Applies each slot's reader config, stopping at the first failure.
     *
     * @param appid
     *            app id
     * @throws CallServiceException
     *             exception of calling service
     */
    @Override
    public void execute(String appid) throws CallServiceException {
        // Starts true, so an empty map, or a map in which every slot has a null reader, ends with
        // mRet true.
        mRet = true;
        for (Map.Entry<PsamSlotNoEnum, Bundle>entry:configs.entrySet()){
            try {
                // A missing engine throws instead of setting mRet. Because the check sits inside
                // the loop, an empty map never reaches it.
                if (DeviceServiceAction.getInstance().getEngine() == null) {
                    Log.e(TAG, "psam set config without device service engine");
                    throw new CallServiceException();
                }
                IccCardReader icCardReader = DeviceServiceAction.getInstance().getEngine().getIccCardReader(entry.getKey().toInt());
                // A null reader is skipped without changing mRet; with three slots where the
                // second has no reader and the others return true, mRet ends true.
                if (icCardReader != null) {
                    mRet = icCardReader.setupReaderConfig(entry.getValue());
                    if (!(boolean)mRet) {
                        // Slots after the first false result are not configured, while earlier
                        // slots keep their new configuration.
                        break;
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "psam set config with remote exception", e);
                throw new CallServiceException();
            }
        }
    }

}
