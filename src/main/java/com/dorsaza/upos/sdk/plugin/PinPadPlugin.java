/*
 * Abstract base for pin pad plugins: subclasses implement every pin pad operation, while open,
 * close and getInstanceId are concrete, so each caller goes through the same entry points whatever
 * the subclass. Every abstract method except release declares SdkException and
 * CallServiceException, and open passes them on unchanged. close, like release, declares no
 * checked exception, so it can be called during cleanup without a try block. The class holds no
 * fields of its own.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPlugin;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.pinpad.DesEntity;
import com.dorsaza.upos.sdk.pinpad.DesKeyEntity;
import com.dorsaza.upos.sdk.pinpad.InputModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyEntity;
import com.dorsaza.upos.sdk.pinpad.PinEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;

/**
 * What PinPadEntry needs from a pin pad plugin instance: open and close it, and the pin pad
 * operations. open and close run initPinPad and release.
 */
public abstract class PinPadPlugin extends HermesPlugin {

    /**
     * The id PinPadEntry stores this instance under.
     */
    public int getInstanceId() {
        // The id comes from HermesPlugin's getId, so the key PinPadEntry stores and the plugin's
        // own id match.
        return getId();
    }

    public int open(PinPadTypeEnum type, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException {
        // Returns initPinPad's result unchanged, with jsCallbackContext passed through as given.
        return initPinPad(type, jsCallbackContext);
    }

    public void close() {
        release();
    }

    public abstract int initPinPad(PinPadTypeEnum type, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException;

    public abstract void release();

    public abstract int inputOnlinePin(WorkKeyEntity workKeyEntity, PinEntity pinEntity, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException;

    public abstract boolean cancelInput() throws SdkException, CallServiceException;

    public abstract int writeMainKey(MainKeyEntity mainKeyEntity, boolean isUseTmk) throws SdkException, CallServiceException;

    public abstract int writePlainDesKey(DesKeyEntity desKeyEntity) throws SdkException, CallServiceException;

    /**
     * Takes the same entity and flag as writeMainKey, plus nIndex.
     */
    public abstract int writeIndexedMainKey(MainKeyEntity mainKeyEntity, int nIndex, boolean isUseTmk) throws SdkException, CallServiceException;

    public abstract int writeWorkKey(WorkKeyEntity workKeyEntity) throws SdkException, CallServiceException;

    public abstract byte[] getRandom() throws SdkException, CallServiceException;

    public abstract int inputOfflinePin(InputModeEnum mode, JsCallbackContext jsCallbackContext) throws SdkException, CallServiceException;

    public abstract void displayText(String text, int line) throws SdkException, CallServiceException;

    public abstract void clearScreen(int result) throws SdkException, CallServiceException;

    public abstract byte[] calcWorkKeyCheckValue(WorkKeyEntity workKeyEntity) throws SdkException, CallServiceException;

    public abstract int calcMac(WorkKeyEntity workKeyEntity, MacEntity macEntity) throws SdkException, CallServiceException;

    public abstract int desEncrypt(WorkKeyEntity workKeyEntity, DesEntity desEntity) throws SdkException, CallServiceException;

    /**
     * Unlike desEncrypt and desEncryptByTmsKey, this takes the extra isbEncrypt flag.
     */
    public abstract int desEncryptByPlainKey(DesKeyEntity desKeyEntity, DesEntity desEntity, boolean isbEncrypt) throws SdkException, CallServiceException;

    public abstract int desEncryptByTmsKey(MainKeyEntity mainKeyEntity, DesEntity desEntity) throws SdkException, CallServiceException;
}
