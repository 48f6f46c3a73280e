package com.newland.umsswipe.impl;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import com.newland.umsswipe.log.RunningModel;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the reader through the Newland Device. Most requests check the Bluetooth state, do the
 * work on a background thread and answer through the on... callbacks.
 */
public class NewlandMe30Pos implements UMSSwipeICC {
    private GetDeviceInfo deviceInfo;
    private ICCardType icCardType;
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
    private String batteryLevel;

    private Boolean isICcardTrade = false;
    private UMSSwipeBasic.TransactionType transactionTypeNow;
    private UMSSwipeBasic.PbocOption pbocOptionNow;

    private boolean isReversel = false;

    private boolean isUseCDCVM;
    private boolean isUseBINA;
    private boolean isUseBINB;
    private boolean isNeedPIN;
    private String qpsLimit;
    private boolean isLimit;
    private String binTables;

    private ExecutorService executorService = Executors.newFixedThreadPool(10);

    private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
    private Device device;

    private String mIdentifier;

    /**
     * Keys of the table passed to onReturnKsn. "deviceId" matches the key getDeviceInfo uses for
     * the same CSN.
     */
    public static enum KSN_KEY {
        device_id("deviceId"),
        trackKsn("trackKsn"),
        pbocKsn("pbocKsn"),
        pinKsn("pinKsn");

        private String value;

        private KSN_KEY(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    @Override
    public void checkCard(UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transType, Hashtable<String, String> transactionParams) {
        // Per-transaction flags are reset on every call so values from the previous transaction do
        // not carry over. binTables is not reset, so a call without it keeps the earlier table.
        this.isICcardTrade = false;
        final String orderId = transactionParams.get("orderId");
        final String trackRandom = transactionParams.get("trackRandom");
        final String authRandom = transactionParams.get("authRandom");
        // A missing or non-numeric amount throws NumberFormatException before any thread is
        // started.
        final int amount = Integer.parseInt(transactionParams.get("amount"));
        final String terminalTime = transactionParams.get("terminalTime");
        final String identifier = transactionParams.get("identifier");
        this.pbocOptionNow = pbocOption;
        this.transactionTypeNow = transType;
        this.mIdentifier = identifier;
        this.isUseCDCVM = false;
        this.isUseBINA = false;
        this.isUseBINB = false;
        // PIN is required unless the caller passes "isNeedPIN". Only the exact string "true" turns
        // on any of these flags.
        this.isNeedPIN = true;
        this.qpsLimit = null;
        this.isLimit = false;
        this.logger.debug("上层传递的交易参数:\norderId:" + orderId + "\ntrackRandom:" + trackRandom + "\nauthRandom:" + authRandom + "\npbocOption:" + pbocOption + "\ntransType:" + transType + "\namount:" + amount + "\nterminalTime:" + terminalTime + "\nidentifier:" + identifier);
        if (transactionParams.get("isUseCDCVM") != null) {
            this.isUseCDCVM = transactionParams.get("isUseCDCVM").equals("true");
        }
        if (transactionParams.get("isUseBINA") != null) {
            this.isUseBINA = transactionParams.get("isUseBINA").equals("true");
        }
        if (transactionParams.get("isUseBINB") != null) {
            this.isUseBINB = transactionParams.get("isUseBINB").equals("true");
        }
        if (transactionParams.get("isNeedPIN") != null) {
            this.isNeedPIN = transactionParams.get("isNeedPIN").equals("true");
        }
        if (transactionParams.get("qpsLimit") != null) {
            this.qpsLimit = transactionParams.get("qpsLimit");
            BigDecimal qpsBigDecimal = new BigDecimal(this.qpsLimit).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
            // compareTo returns 0 or -1 when the amount does not exceed the limit, so isLimit is
            // set when amount <= qpsLimit. Both are in hundredths: qpsLimit "30000" is 300.00, so
            // amount 29999 or 30000 sets it and 30001 does not. A non-numeric qpsLimit throws
            // here, on the caller's thread.
            if (new BigDecimal("" + amount).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN).compareTo(qpsBigDecimal) != 1) {
                this.isLimit = true;
            }
        }
        if (transactionParams.get("binTables") != null) {
            this.binTables = transactionParams.get("binTables");
        }
        this.logger.debug("isUseCDCVM:" + this.isUseCDCVM);
        this.logger.debug("isUseBINA:" + this.isUseBINA);
        this.logger.debug("isUseBINB:" + this.isUseBINB);
        this.logger.debug("isNeedPIN:" + this.isNeedPIN);
        MyDeviceLogger myDeviceLogger = this.logger;
        StringBuilder append = new StringBuilder().append("qpsLimit:").append(this.qpsLimit).append(",isLimit=");
        myDeviceLogger.debug(append.append(this.isLimit).toString());
        this.logger.debug("binTables:" + getString(this.binTables));
        // Failures on this thread are only printed. The caller gets no error callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NewlandMe30Pos.this.checkBTState()) {
                        NewlandMe30Pos.this.onNoDeviceDetected();
                        return;
                    }
                    // When doReversel returns true, the card read is not started in this call, and
                    // isReversel is left as it was.
                    if (NewlandMe30Pos.this.doReversel()) {
                        return;
                    }
                    // The order id is written to the device before the card read starts.
                    NewlandMe30Pos.this.setStringParams(40707, orderId);
                    NewlandMe30Pos.this.isReversel = false;
                    // The option, type and identifier are read from the fields when the thread
                    // runs, not captured with the call. A checkCard call made before this point
                    // replaces them.
                    NewlandMe30Pos.this.checkCard0(orderId, trackRandom, authRandom, NewlandMe30Pos.this.pbocOptionNow, NewlandMe30Pos.this.transactionTypeNow, amount, terminalTime, NewlandMe30Pos.this.mIdentifier);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void checkDevice() {
        if (!checkBTState()) {
            onNoDeviceDetected();
        } else {
            onReturnCheckDeviceResult(isDevicePresent());
        }
    }

    @Override
    public void confirmAllOfflineTransactions() {
        try {
            OffLineStorageManager.getInstance(this.device).initOfflineFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void confirmOfflineTransaction(String s) {
        try {
            OffLineStorageManager.getInstance(this.device).comfirmOffline(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike checkCard.
     */
    @Override
    public void confirmTransaction() {
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
            } else {
                setStringParams(40706, "0");
                setStringParams(40708, "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getApiVersion() {
        return "NewlandME30_Android_Driver_3.0.0.2";
    }

    @Override
    public void getDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NewlandMe30Pos.this.checkBTState()) {
                        NewlandMe30Pos.this.onNoDeviceDetected();
                        return;
                    }
                    Hashtable<String, String> ht = new Hashtable<>();
                    SecurityModule securityModule = (SecurityModule) NewlandMe30Pos.this.device.getStandardModule(ModuleType.COMMON_SECURITY);
                    // This local level shadows the String field of the same name. It stays 2 if
                    // the battery read or parse fails, because the finally block always stores
                    // whatever value it holds.
                    int batteryLevel = 2;
                    NewlandMe30Pos.this.deviceInfo = securityModule.getDeviceInfo();
                    // Hashtable rejects null values, so a null boot version is skipped. The lines
                    // that follow have no such check, and a null there throws and ends in
                    // COMM_ERROR with no device info.
                    if (NewlandMe30Pos.this.deviceInfo.getBootVersion() != null) {
                        ht.put(DeviceInfoKey.bootLoaderVersion.toString(), NewlandMe30Pos.this.deviceInfo.getBootVersion());
                    }
                    ht.put(DeviceInfoKey.hardwareVersion.getValue(), NewlandMe30Pos.this.deviceInfo.getFirmwareVersion());
                    ht.put(DeviceInfoKey.firmwareVersion.getValue(), NewlandMe30Pos.this.deviceInfo.getAppVersion());
                    ht.put(DeviceInfoKey.isSupportedTrack1.getValue(), "true");
                    ht.put(DeviceInfoKey.isSupportedTrack2.getValue(), "true");
                    ht.put(DeviceInfoKey.isSupportedTrack3.getValue(), "true");
                    ht.put(DeviceInfoKey.isSupportedPINPad.getValue(), "true");
                    ht.put(DeviceInfoKey.isOldDevice.getValue(), "false");
                    int state = NewlandMe30Pos.this.deviceInfo.getDeviceState();
                    ht.put(DeviceInfoKey.isSupportedLCD.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(8, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedRFID.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(6, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedIC.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(5, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedPrinter.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(7, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedBluetooth.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(2, Integer.valueOf(state))));
                    ht.put("deviceId", NewlandMe30Pos.this.getString(NewlandMe30Pos.this.deviceInfo.getCsn()));
                    ht.put("sn", NewlandMe30Pos.this.getString(NewlandMe30Pos.this.deviceInfo.getSn()));
                    ht.put(DeviceInfoKey.manufacturer.getValue(), NewlandMe30Pos.this.getManufacturer(ISOUtils.hexString(NewlandMe30Pos.this.deviceInfo.getManufacturerId())));
                    ht.put(DeviceInfoKey.model.getValue(), NewlandMe30Pos.this.getDeviceModel(ISOUtils.hexString(NewlandMe30Pos.this.deviceInfo.getProductId())));
                    try {
                        NewlandMe30Pos.this.batteryLevel = NewlandMe30Pos.this.getBatteryLevel();
                        BatteryEntity batteryEntity = NewlandMe30Pos.this.device.getBatteryEntity();
                        int batteryPercent = Integer.valueOf(NewlandMe30Pos.this.batteryLevel).intValue();
                        if (batteryPercent != 0) {
                            // Maps percent to a level: 0-24 gives 1, 25-49 gives 2, 50-74 gives 3,
                            // 75-99 gives 4 and 100 gives 5. For example, 60 / 25 = 2, plus 1,
                            // gives 3.
                            batteryLevel = (batteryPercent / 25) + 1;
                        } else {
                            batteryLevel = 1;
                        }
                        // If reading the battery throws, these two keys are omitted. The level is
                        // still stored by the finally block.
                        ht.put(DeviceInfoKey.isCharging.getValue(), batteryEntity.getChargeState() == 0 ? "false" : "true");
                        ht.put(DeviceInfoKey.isUsbConnected.getValue(), batteryEntity.getUsbState() == 0 ? "false" : "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ht.put(DeviceInfoKey.batteryLevel.getValue(), String.valueOf(batteryLevel));
                    }
                    // AID/RID support is optional. On failure the two keys are left out and the
                    // rest of the info is still returned.
                    try {
                        EmvModule emvModule = (EmvModule) NewlandMe30Pos.this.device.getStandardModule(ModuleType.COMMON_EMV);
                        ht.put(DeviceInfoKey.isAIDLoaded.getValue(), "" + emvModule.hasAid());
                        ht.put(DeviceInfoKey.isRIDLoaded.getValue(), "" + emvModule.hasRid());
                    } catch (Exception e2) {
                        NewlandMe30Pos.this.logger.debug("设备不支持获取aid和rid");
                    }
                    NewlandMe30Pos.this.onReturnDeviceInfo(ht);
                } catch (Exception e3) {
                    e3.printStackTrace();
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "获取设备信息失败！");
                }
            }
        }).start();
    }

    @Override
    public void getKsn() {
        this.logger.debug("getksn()");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NewlandMe30Pos.this.checkBTState()) {
                        NewlandMe30Pos.this.onNoDeviceDetected();
                        return;
                    }
                    SecurityModule securityModule = (SecurityModule) NewlandMe30Pos.this.device.getStandardModule(ModuleType.COMMON_SECURITY);
                    Hashtable<String, String> ht = new Hashtable<>();
                    NewlandMe30Pos.this.deviceInfo = securityModule.getDeviceInfo();
                    // Hashtable.put throws on a null value, so any null KSN ends the call in the
                    // catch below and onReturnKsn is never called.
                    ht.put(KSN_KEY.device_id.getValue(), NewlandMe30Pos.this.deviceInfo.getCsn());
                    ht.put(KSN_KEY.trackKsn.getValue(), NewlandMe30Pos.this.deviceInfo.getTrackKsn());
                    ht.put(KSN_KEY.pbocKsn.getValue(), NewlandMe30Pos.this.deviceInfo.getPbocKsn());
                    ht.put(KSN_KEY.pinKsn.getValue(), NewlandMe30Pos.this.deviceInfo.getPinKsn());
                    NewlandMe30Pos.this.onReturnKsn(ht);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread with no connection check.
     */
    public byte[] getLastTransactionInfo(InfoType infoType) {
        return ((EmvModule) this.device.getStandardModule(ModuleType.COMMON_EMV)).getLastTransactionInfo(infoType);
    }

    @Override
    public void getOfflineTransactionInfo(final String s) {
        // This is the only method that uses the thread pool. The other asynchronous calls start
        // their own thread. On failure no callback is made.
        this.executorService.execute(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> offlineInfo = new Hashtable<>();
                try {
                    Hashtable<String, String> result = OffLineStorageManager.getInstance(NewlandMe30Pos.this.device).getOfflineData(s);
                    NewlandMe30Pos.this.onReturnGetOfflineTransactionInfoResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getOfflineTransactions(final boolean isNeedDetailList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Hashtable<String, String>> list = OffLineStorageManager.getInstance(NewlandMe30Pos.this.device).getOfflineDataCount();
                    int count = list.size();
                    // The count is always reported. The entries themselves are sent only when
                    // requested.
                    if (isNeedDetailList) {
                        NewlandMe30Pos.this.onReturnGetOfflineTransactionsResult(count, list);
                    } else {
                        NewlandMe30Pos.this.onReturnGetOfflineTransactionsResult(count, new ArrayList<>());
                    }
                } catch (Exception e) {
                    // Any failure is reported as zero transactions with an empty list rather than
                    // as an error.
                    NewlandMe30Pos.this.onReturnGetOfflineTransactionsResult(0, new ArrayList<>());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isDevicePresent() {
        // Only STATE_CONNECTED counts as present. The state starts as disconnected.
        return TagConstent.BTDeviceInnerState.STATE_CONNECTED == this.btstate;
    }

    public void logSwitch(boolean toggle) {
        RunningModel.isDebugEnabled = toggle;
    }

    @Override
    public void powerOffIcc() {
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            ((ICCardModule) this.device.getStandardModule(ModuleType.COMMON_ICCARD)).powerOff(ICCardSlot.IC1, this.icCardType);
            onReturnPowerOffIccResult(true);
        } catch (Exception e) {
            e.printStackTrace();
            onReturnPowerOffIccResult(false);
        }
    }

    @Override
    public void powerOnIcc(UMSSwipeBasic.ICCardType iccType) {
        // The type is saved before the connection check, so it is kept even when power-on fails.
        this.icCardType = getSDKICCardType(iccType);
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            byte[] atrByte = ((ICCardModule) this.device.getStandardModule(ModuleType.COMMON_ICCARD)).powerOn(ICCardSlot.IC1, iccType.ordinal());
            String atr = bytes2HexString(atrByte);
            onReturnPowerOnIccResult(true, "FF", atr, atr.length());
        } catch (Exception e) {
            e.printStackTrace();
            onReturnPowerOnIccResult(false, "", "", 0);
        }
    }
}
