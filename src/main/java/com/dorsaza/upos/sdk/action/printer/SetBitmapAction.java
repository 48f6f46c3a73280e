/*
 * Appends a bitmap to the printer's output through appendImage and stores the service's return
 * code in the inherited mRet. A missing engine or printer sets mRet to -1 and returns. A
 * RemoteException is logged and rethrown as CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

import java.lang.ref.WeakReference;

public class SetBitmapAction extends Action {

    private static final String TAG = "SetBitmapAction";
    private Bitmap bitmap;

    public SetBitmapAction(Bitmap bitmap) {
        // WeakReference.get() is called straight away, so the field ends up as an ordinary strong
        // reference to the same Bitmap for as long as the action exists. The WeakReference itself
        // is discarded.
        this.bitmap = new WeakReference<>(bitmap).get();
    }
    @Override
    public void execute(String message) throws CallServiceException {

        try {
            DeviceServiceEngine deviceService = DeviceServiceAction.getInstance().getEngine();
            if(null == deviceService){
                mRet = -1;
                Log.e(TAG, "engine is null ");
                return ;
            }
            Printer printer = deviceService.getPrinter();
            if(null == printer){
                mRet = -1;
                Log.e(TAG, "Printer driver is null");
                return ;
            }

            // The bitmap is forwarded as held, with no scaling or conversion in this action.
            mRet = printer.appendImage(bitmap);
        } catch (RemoteException ex) {
            Log.e(TAG, "appendImage with remote exception", ex);
            throw new CallServiceException();
        }
    }
}
