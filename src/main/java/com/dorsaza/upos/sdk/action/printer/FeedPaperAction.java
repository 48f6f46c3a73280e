/*
 * Feeds paper by an amount described by a FeedCount. Its number, and its unit converted to an
 * integer code, are passed to printer.feedPaper. A missing engine or printer sets the inherited
 * mRet to -1 and returns. A RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FeedCount;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class FeedPaperAction extends Action {

    private static final String TAG = "FeedPaperAction";
    /**
     * Read only inside execute, after both lookups succeed.
     */
    private FeedCount feedCount;

    public FeedPaperAction(FeedCount f) {
        feedCount = f;
    }

    @Override
    public void execute(String message) throws CallServiceException {
        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(null == deviceService){
                mRet = -1;
                Log.e(TAG, "engine is null ");
                return;
            }
            Printer printer = deviceService.getPrinter();
            if(null == printer){
                mRet = -1;
                Log.e(TAG, "Printer driver is null");
                return;
            }

            // For example, a FeedCount with num 3 and a unit whose toInt() is 1 becomes
            // feedPaper(3, 1). The unit codes are defined by the unit enum, not here. The result
            // of feedPaper is not stored in mRet.
            printer.feedPaper(feedCount.getNum(),feedCount.getUnit().toInt());
        } catch (RemoteException ex) {
            Log.e(TAG, "feedpaper with remote exception", ex);
            throw new CallServiceException();
        }

    }

}
