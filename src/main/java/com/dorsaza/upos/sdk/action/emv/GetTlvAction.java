/*
 * Asks the EMV handler of the shared device service engine for TLV data selected by the byte array
 * and data source given at construction, and stores the handler's answer in mRet.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.emv.EmvDataSourceEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class GetTlvAction extends Action {

    private static final String TAG = "GetTlvAction";
    private byte[] data;
    /**
     * Must be non-null by the time execute reaches the handler call, since its toInt() value is
     * what the handler receives.
     */
    private EmvDataSourceEnum dataSource;

    public GetTlvAction(byte[] data, EmvDataSourceEnum dataSource){
        this.data = data;
        this.dataSource = dataSource;
    }

    @Override
    public void execute(String param) throws CallServiceException {
        try{

            DeviceServiceEngine mDeviceServiceEngine = DeviceServiceAction.getInstance().getEngine();
            // Unlike the sibling actions that set a sentinel, these early returns leave mRet
            // unchanged.
            if (mDeviceServiceEngine == null) {
                Log.e(TAG, "engine is null");
                return;
            }
            EmvHandler emvHandler = mDeviceServiceEngine.getEmvHandler();
            if (emvHandler == null) {
                Log.e(TAG, "emvHandler is null");
                return;
            }
            mRet = emvHandler.getTlvs(data, dataSource.toInt());
        } catch (RemoteException e) {
            Log.e(TAG, "gettlvs with remote exception", e);
            throw new CallServiceException();
        }
    }
}
