/*
 * Receives the answers of a UMSSwipeBasic reader. Each request method has a matching callback, for
 * example checkCard answers through onReturnCheckCardResult and requestPIN through
 * onReturnPINResult. Events the reader raises on its own, such as plug, connect, battery and error
 * notices, arrive through the remaining methods.
 */
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/** Answers of a {@link UMSSwipeBasic} reader. */
public interface UMSSwipeBasicDelegate {

    void onBatteryLow(UMSSwipeBasic.BatteryStatus status);

    void onDeviceConnected();

    void onDeviceDisconnected();

    void onDevicePlugged();

    void onDeviceUnplugged();

    void onDisplayText(String text);

    /**
     * Carries an ErrorCode such as TIMEOUT or DEVICE_BUSY together with a text message.
     */
    void onError(UMSSwipeBasic.ErrorCode errorCode, String message);

    void onNoDeviceDetected();

    void onPowerDown();

    void onReturnAuthenticateDeviceResult(String authData, String deviceId);

    void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data);

    void onReturnCheckDeviceResult(boolean present);

    void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);

    void onReturnKsn(Hashtable<String, String> ksn);

    /**
     * The result tells whether a PIN was entered, bypassed or cancelled, or is unsupported.
     */
    void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String pinBlock);

    void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result);

    void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String message);

    void onWaitingForCard();
}
