package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * A card reader as the mPOS SDK drives it: connect, device info and authentication, card check,
 * PIN and print. Every answer arrives through the {@link UMSSwipeBasicDelegate} set on it.
 */
public interface UMSSwipeBasic {

    enum BatteryStatus {
        LOW,
        CRITICALLY_LOW
    }

    enum CheckCardResult {
        NONE,
        ICC,
        NOT_ICC,
        BAD_SWIPE,
        MCR,
        QPASS,
        NO_RESPONSE,
        PENDING_PROCESS,
        MAG_HEAD_FAIL,
        OLD_DEVICE
    }

    enum ErrorCode {
        UNKNOWN,
        TIMEOUT,
        COMM_ERROR,
        INPUT_INVALID,
        INPUT_OUT_OF_RANGE,
        CMD_NOT_AVAILABLE,
        DEVICE_BUSY
    }

    /** Card types for powerOnIcc; a driver may hand the ordinal to the reader. */
    enum ICCardType {
        CPUCARD,
        AT24CXX,
        AT88SC102,
        AT88SC1604,
        AT88SC1608,
        SLE44X2,
        SLE44X8
    }

    enum Operation {
        ADD,
        REMOVE,
        REMOVE_ALL
    }

    /**
     * What a card check is for. Drivers switch on the ordinal: the online options (pay, void,
     * inquiry, load, online-or-offline pay) are 1, 2, 3, 6 and 14, so keep this order.
     */
    enum PbocOption {
        OFFLINE_PAY,
        ONLINE_PAY,
        ONLINE_CANCEL,
        ONLINE_INQUIRY,
        OFFLINE_INQUIRY_BALANCE,
        OFFLINE_INQUIRY_TRANSACTIONS,
        ONLINE_CREDIT_FOR_LOAD,
        MSC_PAY,
        GET_TRACK2,
        AUTHORIZATION,
        RESERVED_10,
        RESERVED_11,
        RESERVED_12,
        RESERVED_13,
        ONLINE_OFFLINE_PAY
    }

    enum PINResult {
        ENTERED,
        BYPASS,
        CANCEL,
        UNSUPPORTED
    }

    enum PrintInfoResult {
        OK,
        FAIL,
        NO_PAPER,
        NOT_SUPPORTED
    }

    enum TransactionResult {
        APPROVED,
        DECLINED,
        TERMINATED,
        CANCEL,
        DEVICE_ERROR,
        OFFLINE_ACCEPTED
    }

    enum TransactionType {
        GOODS,
        TRANSFER
    }

    enum UpgradeFirmwareInfo {
        STARTING,
        LOADING,
        FINISHED,
        FAILED
    }

    void authenticateDevice(String random);

    void checkCard(PbocOption option, TransactionType transactionType, Hashtable<String, String> params);

    void checkDevice();

    String getApiVersion();

    void getDeviceInfo();

    void getKsn();

    boolean isDevicePresent();

    void printInfo(int printMode, String text);

    void requestPIN();

    void resetUMSSwipe();

    void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate);

    void startAudio();

    void startBluetooth(String name, String address);

    void stopAudio();

    void stopBluetooth();

    void upgradeFirmware(byte[] firmware);
}
