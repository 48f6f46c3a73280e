/*
 * Implements the PinPadPlugin operations on a PinPadManager, which initPinPad creates. Every other
 * method dereferences that manager, so initPinPad must run first. Most methods pass straight
 * through to the manager. PIN entry is asynchronous and allows one input at a time: inputOnlinePin
 * or inputOfflinePin registers a single PinInputListener with its callback context, and the
 * listener streams key presses as events. The listener sends the final result and then frees the
 * slot. cancelInput stops input and answers the waiting callback itself.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPlugin;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.sdk.pinpad.OnInputPinListener;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadManager;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.uapi.device.pinpad.PinPadMode;

import java.util.Map;

import org.json.JSONArray;

public class PinPad extends PinPadPlugin {
    private static final String TAG = "Pinpad";
    private PinPadManager pinPadManager;
    /**
     * Non-null while a PIN or text input is in progress; acts as the single slot that blocks a
     * second input request.
     */
    private PinInputListener inputListener = null;

    /**
     * Looks up its callback context by its own identity and does nothing when no context is
     * stored, for example after cancelInput has already answered and removed it.
     */
    class PinInputListener implements OnInputPinListener {

        @Override
        public void onInputKey(byte bInputKey) {
            JsCallbackContext jsCallbackContext = getContext(this);
            if (jsCallbackContext != null) {
                int mId = getId();

                JSONArray jsonArray = new JSONArray();
                // Masking turns the signed byte into 0 to 255, so byte -1 is sent as 255 and not
                // as -1.
                jsonArray.put(0xFF & bInputKey);
                // Key presses go out as "keypress" events under the plugin id, and the listener
                // stays registered so later keys and the final result still arrive.
                jsCallbackContext.sendEvent(mId, "keypress", jsonArray);
            }
        }

        @Override
        public void onPinResult(int retCode, byte[] pinData) {
            JsCallbackContext jsCallbackContext = getContext(this);
            if (jsCallbackContext != null) {
                getId();

                JSONArray jsonArray = new JSONArray();

                Log.d(TAG, "onPinResult: retCode=" + retCode);

                // Return codes 0 and -7005 are both reported as success, with the PIN block as
                // Base64 in slot 1 or null when no data came back.
                if (retCode == 0 || retCode == -7005) {
                    jsonArray.put(null);
                    if (pinData != null) {
                        jsonArray.put(Base64.encodeToString(pinData, Base64.DEFAULT));
                    } else {
                        jsonArray.put(null);
                    }
                } else {
                    if (retCode == -7015) {
                        // -7015 is translated into the plugin's own code 9 with message Timeout;
                        // every other failure code is passed through as is.
                        jsonArray.put(buildResultObject(9, "Timeout"));
                    } else {
                        jsonArray.put(buildResultObject(retCode, "pin result error"));
                    }
                }

                jsCallbackContext.sendResult(jsonArray);
                // Unregistering and clearing inputListener after the result frees the slot, so the
                // next inputOnlinePin or inputOfflinePin call is accepted.
                removeContext(this);
                inputListener = null;
            }
        }
    }

    @Override
    public int initPinPad(PinPadTypeEnum type, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException {
        // Each call replaces the manager with a new one; the returned value is initPedModule's
        // code.
        pinPadManager = new PinPadManager();

        return pinPadManager.initPedModule(type);
    }

    @Override
    public void release() {
    }

    @Override
    public int inputOnlinePin(WorkKeyEntity workKeyEntity, PinEntity pinEntity, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException {
        int retCode = 0;

        if (inputListener == null) {
            inputListener = new PinInputListener();
            putContext(inputListener, jsCallbackContext);
            try {
                pinPadManager.getPin(workKeyEntity, pinEntity, inputListener);
            } catch (Exception e) {
                removeContext(inputListener);
                inputListener = null;
                throw e;
            }
        } else {
            Log.w(TAG, "inputOnlinePin: listener already exist");
            retCode = 1;
        }

        return retCode;
    }

    @Override
    public boolean cancelInput() throws SdkException, CallServiceException {
        boolean result = pinPadManager.stopInput();

        if (inputListener != null) {
            JsCallbackContext jsCallbackContext = getContext(inputListener);
            if (result) {
                sendResultArray(jsCallbackContext, 3, "Canceled");
            } else {
                sendResultArray(jsCallbackContext, 1, "cancel input failed");
            }
            removeContext(inputListener);
            inputListener = null;
        } else {
            Log.w(TAG, "inputOnlinePin: listener already exist");
        }
        return result;
    }

    @Override
    public int writeMainKey(MainKeyEntity mainKeyEntity, boolean isUseTmk) throws SdkException, CallServiceException {
        // writeMKey is overloaded; this form has no key index, and writeIndexedMainKey passes
        // nIndex to the other form.
        return pinPadManager.writeMKey(mainKeyEntity, isUseTmk);
    }

    @Override
    public int writePlainDesKey(DesKeyEntity desKeyEntity) throws SdkException, CallServiceException {
        return pinPadManager.writePlainDesKey(desKeyEntity);
    }

    @Override
    public int writeIndexedMainKey(MainKeyEntity mainKeyEntity, int nIndex, boolean isUseTmk) throws SdkException, CallServiceException {
        return pinPadManager.writeMKey(mainKeyEntity, nIndex, isUseTmk);
    }

    @Override
    public int writeWorkKey(WorkKeyEntity workKeyEntity) throws SdkException, CallServiceException {
        return pinPadManager.writeWkey(workKeyEntity);
    }

    @Override
    public byte[] getRandom() throws SdkException, CallServiceException {
        return pinPadManager.getRandom();
    }

    public boolean format() throws SdkException, CallServiceException {
        return pinPadManager.format();
    }

    @Override
    public int inputOfflinePin(InputModeEnum mode, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException {
        int retCode = 0;

        if (inputListener == null) {
            inputListener = new PinInputListener();
            putContext(inputListener, jsCallbackContext);
            try {
                pinPadManager.getText(inputListener, mode);
            } catch (Exception e) {
                removeContext(inputListener);
                inputListener = null;
                throw e;
            }
        } else {
            Log.w(TAG, "inputOfflinePin: listener already exist");
            retCode = 1;
        }

        return retCode;
    }

    @Override
    public void displayText(String text, int line) throws SdkException, CallServiceException {
        pinPadManager.ppDispText(text, line);
    }

    @Override
    public void clearScreen(int result) throws SdkException, CallServiceException {
        pinPadManager.ppScrClr(result);
    }

    @Override
    public byte[] calcWorkKeyCheckValue(WorkKeyEntity workKeyEntity) throws SdkException, CallServiceException {
        return pinPadManager.calcWKeyCheckValue(workKeyEntity);
    }

    @Override
    public int calcMac(WorkKeyEntity workKeyEntity, MacEntity macEntity) throws SdkException, CallServiceException {
        return pinPadManager.calMac(workKeyEntity, macEntity);
    }

    @Override
    public int desEncrypt(WorkKeyEntity workKeyEntity, DesEntity desEntity) throws SdkException, CallServiceException {
        return pinPadManager.desEncrypt(workKeyEntity, desEntity);
    }

    @Override
    public int desEncryptByPlainKey(DesKeyEntity desKeyEntity, DesEntity desEntity, boolean isbEncrypt) throws SdkException, CallServiceException {
        return pinPadManager.desEncryptByPlainKey(desKeyEntity, desEntity, isbEncrypt);
    }

    @Override
    public int desEncryptByTmsKey(MainKeyEntity mainKeyEntity, DesEntity desEntity) throws SdkException, CallServiceException {
        return pinPadManager.desEncryptByTmsKey(mainKeyEntity, desEntity);
    }

    public int desDecryptByPlainKey(DesKeyEntity desKeyEntity, DesEntity desEntity, boolean isbDecrypt) throws SdkException, CallServiceException {
        return pinPadManager.desDecryptByPlainKey(desKeyEntity, desEntity, isbDecrypt);
    }

    public int desDecryptByTmsKey(MainKeyEntity mainKeyEntity, DesEntity desEntity) throws SdkException, CallServiceException {
        return pinPadManager.desDecryptByTmsKey(mainKeyEntity, desEntity);
    }

    public Map<String, String> getKsn() throws SdkException, CallServiceException {
        return pinPadManager.getKSN();
    }

    public boolean increaseKsn(PinPadMode pinPadMode) throws SdkException, CallServiceException {
        boolean result = pinPadManager.increaseKSN(pinPadMode);
        Log.d(TAG, "increaseKSN result:" + result);
        return result;

    }

    public String getDiversifiedEncryptData(int sourceType, String sourceKey, String sourceData) throws SdkException, CallServiceException {
        String enData = pinPadManager.getDiversifiedEncryptData(sourceType, sourceKey, sourceData);
        Log.d(TAG, "getDiversifiedEncryptData result:" + enData);
        return enData;
    }

    public String getDiversifiedDecryptData(int sourceType, String sourceKey, String sourceData) throws SdkException, CallServiceException {
        String deData = pinPadManager.getDiversifiedDecryptData(sourceType, sourceKey, sourceData);
        // Only whether decrypted data came back is logged, not the data itself.
        Log.d(TAG, "getDiversifiedDecryptData done, hasResult:" + (deData != null));
        return deData;
    }

    public byte[] getTidSnEncryptInfo(String tid, int index) throws SdkException, CallServiceException {
        byte[] encryptInfo = pinPadManager.getTidSNEncryptInfo(tid, index);
        Log.d(TAG, "getDiversifiedEncryptData result:" + encryptInfo);
        return encryptInfo;
    }

    public int generateDeviceKey() throws SdkException, CallServiceException {
        return pinPadManager.generateDeviceKey();
    }

    public Bundle getDeviceKey() throws SdkException, CallServiceException {
        return pinPadManager.getDeviceKey();
    }

    public Bundle getPosPublicKey() throws SdkException, CallServiceException {
        return pinPadManager.getPosPublicKey();
    }

    public int setMasterKey(byte[] masterKey) throws SdkException, CallServiceException {
        return pinPadManager.setMasterKey(masterKey);
    }

    public int setPinpadInfo(Bundle bundle) throws SdkException, CallServiceException {
        return pinPadManager.setPinpadInfo(bundle);
    }

    public byte[] calcTusnCheckValue() throws SdkException, CallServiceException {
        return pinPadManager.calcTusnCheckValue();
    }
}
