/*
 * Implements every UMSSwipeICC request with no hardware behind it. Requests that would need a
 * reader report onNoDeviceDetected, checkDevice reports false and isDevicePresent returns false.
 * The stop, reset and application-selection calls return without any callback. Every answer goes
 * through the one delegate field, which starts as a no-op adaptor and is swapped by
 * setUMSSwipeDelegate. Answers fired before a real delegate is set are therefore dropped silently.
 */
package com.chinaums.umsswipe.drivers;

import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;

import java.util.Hashtable;

/**
 * The driver for a reader type without a driver: there is never a device, so every request that
 * needs one answers onNoDeviceDetected.
 */
public class DummyDriver implements UMSSwipeICC {

    /**
     * Starts as a no-op adaptor so that noDevice has a target even before setUMSSwipeDelegate is
     * called.
     */
    private UMSSwipeBasicDelegate delegate = new UMSSwipeDelegateAdaptor();

    /**
     * Shared answer of the device requests. It goes to whichever delegate is set at the moment of
     * the call.
     */
    private void noDevice() {
        delegate.onNoDeviceDetected();
    }

    @Override
    public void authenticateDevice(String random) {
        noDevice();
    }

    @Override
    public void checkCard(PbocOption option, TransactionType transactionType, Hashtable<String, String> params) {
        noDevice();
    }

    @Override
    public void checkDevice() {
        // Unlike the other requests, this one answers with a not-present result rather than
        // onNoDeviceDetected.
        delegate.onReturnCheckDeviceResult(false);
    }

    @Override
    public String getApiVersion() {
        // A fixed text, the same on every call, rather than a version read from hardware.
        return "DummyDriver";
    }

    @Override
    public void getDeviceInfo() {
        noDevice();
    }

    @Override
    public void getKsn() {
        noDevice();
    }

    @Override
    public boolean isDevicePresent() {
        return false;
    }

    @Override
    public void printInfo(int printMode, String text) {
        noDevice();
    }

    @Override
    public void requestPIN() {
        noDevice();
    }

    /**
     * There is nothing to reset, and no callback is fired.
     */
    @Override
    public void resetUMSSwipe() {
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        // Only answers sent after this call reach the new delegate.
        this.delegate = delegate;
    }

    @Override
    public void startAudio() {
        noDevice();
    }

    @Override
    public void startBluetooth(String name, String address) {
        noDevice();
    }

    /**
     * Nothing was ever started, so stopping is silent and fires no callback.
     */
    @Override
    public void stopAudio() {
    }

    @Override
    public void stopBluetooth() {
    }

    @Override
    public void upgradeFirmware(byte[] firmware) {
        noDevice();
    }

    /**
     * No application list is ever offered here, so cancelling or selecting, as on
     * selectApplication below, is silent.
     */
    @Override
    public void cancelSelectApplication() {
    }

    @Override
    public void confirmAllOfflineTransactions() {
        noDevice();
    }

    @Override
    public void confirmOfflineTransaction(String id) {
        noDevice();
    }

    @Override
    public void confirmTransaction() {
        noDevice();
    }

    @Override
    public void getOfflineTransactionInfo(String id) {
        noDevice();
    }

    @Override
    public void getOfflineTransactions(boolean withDetails) {
        noDevice();
    }

    @Override
    public void powerOffIcc() {
        noDevice();
    }

    @Override
    public void powerOnIcc(ICCardType type) {
        noDevice();
    }

    @Override
    public void selectApplication(int index) {
    }

    @Override
    public void sendApdu(String apdu, int length) {
        noDevice();
    }

    @Override
    public void sendOnlineProcessResult(Hashtable<String, String> onlineResult) {
        noDevice();
    }

    @Override
    public void updateAID(Operation operation, String aid) {
        noDevice();
    }

    @Override
    public void updateRID(Operation operation, String rid) {
        noDevice();
    }
}
