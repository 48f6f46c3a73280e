/*
 * Sounds the device beeper in the mode chosen at construction, through the shared device service
 * engine.
 */
package com.dorsaza.upos.sdk.action.base;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.system.BeeperModeEnum;

public class BeepAction extends Action {

    private static final String logTag = "BeepAction";
    private BeeperModeEnum beeperMode;

    public BeepAction(com.dorsaza.upos.sdk.system.BeeperModeEnum beeperModeEnum) {
        beeperMode = beeperModeEnum;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try {
            // The mode enum is converted to the int the remote beeper takes. The engine and beeper
            // are dereferenced directly, so the service must already be connected.
            DeviceServiceAction.getInstance().getEngine().getBeeper().beep(this.beeperMode.toInt());
        } catch (RemoteException e) {
            Log.e(logTag, "beep with remote exception", e);
            throw new CallServiceException();
        }
    }
}
