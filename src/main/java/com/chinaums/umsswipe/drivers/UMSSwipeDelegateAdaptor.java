/*
 * Gives an empty body to every callback of UMSSwipeICCDelegate, including those it inherits from
 * UMSSwipeBasicDelegate, so an instance can stand wherever a delegate is required. DummyDriver
 * holds one until setUMSSwipeDelegate replaces it. Until then, its onNoDeviceDetected and
 * onReturnCheckDeviceResult calls end here with no effect. A subclass that overrides a few methods
 * leaves the rest silent, so any answer it does not override is dropped without an error.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A delegate that ignores every answer. Drivers start with one, and callers extend it to handle only
 * the answers they need.
 */
public class UMSSwipeDelegateAdaptor implements UMSSwipeICCDelegate {

    @Override
    public void onBatteryLow(BatteryStatus status) {
    }

    @Override
    public void onDeviceConnected() {
    }

    @Override
    public void onDeviceDisconnected() {
    }

    @Override
    public void onDevicePlugged() {
    }

    @Override
    public void onDeviceUnplugged() {
    }

    @Override
    public void onDisplayText(String text) {
    }

    /**
     * Errors are dropped as well, so a subclass that leaves this empty sees no failure at all.
     */
    @Override
    public void onError(ErrorCode errorCode, String message) {
    }

    /**
     * This is where DummyDriver sends its answer to almost every request. Overriding it is how a
     * caller hears that no reader answered.
     */
    @Override
    public void onNoDeviceDetected() {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> data) {
    }

    /**
     * Left empty, the offered list is ignored and nothing is selected from this method.
     */
    @Override
    public void onRequestSelectApplication(ArrayList<String> applications) {
    }

    @Override
    public void onReturnApduResult(boolean success, String apdu, int length) {
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String authData, String deviceId) {
    }

    @Override
    public void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> data) {
    }

    /**
     * DummyDriver always calls this with false.
     */
    @Override
    public void onReturnCheckDeviceResult(boolean present) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transaction) {
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions) {
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksn) {
    }

    /**
     * The values are Objects here, unlike the String-valued tables of the other callbacks.
     */
    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> result) {
    }

    @Override
    public void onReturnPAN(String pan) {
    }

    @Override
    public void onReturnPINResult(PINResult result, String pinKsn, String pinBlock) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean success) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean success, String atr, String ksn, int atrLength) {
    }

    @Override
    public void onReturnPrintInfoResult(PrintInfoResult result) {
    }

    @Override
    public void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data) {
    }

    @Override
    public void onReturnUpdateAIDResult(boolean success) {
    }

    @Override
    public void onReturnUpdateRIDResult(boolean success) {
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(UpgradeFirmwareInfo info, String message) {
    }

    @Override
    public void onStartPboc() {
    }

    @Override
    public void onWaitingForCard() {
    }
}
