/*
 * Passes a tag list and TLV data to the EMV handler's setTlv and records its return code as the
 * action result. The result is -1 when the device engine or EMV handler is unavailable, and a
 * CallServiceException is thrown when the remote call fails.
 */
package com.dorsaza.upos.sdk.action.emv;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class SetTlvAction extends Action {

    private final static String TAG = "SetTlvAction";

    /**
     * Both arrays are kept by reference and forwarded as they are; no parsing or length check
     * happens in this class.
     */
    private byte[] tagList;
    private byte[] tlvData;

    public SetTlvAction(byte[] tagList, byte[] tlvData) {
        this.tagList = tagList;
        this.tlvData = tlvData;
    }

    @Override
    public void execute(String args) throws CallServiceException {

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

            // The handler receives exactly the arrays given to the constructor, with no TLV
            // parsing in between.
            mRet = emvHandler.setTlv(tagList, tlvData);
        } catch (RemoteException e) {
            Log.e(TAG, "setTlv with remote exception", e);
            throw new CallServiceException();
        }
    }
}
