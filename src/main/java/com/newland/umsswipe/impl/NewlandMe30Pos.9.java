package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {

    /**
     * The time limit, in seconds, for a single APDU exchange with the IC card.
     */
    private static final Integer TIMEOUT = 60;
    private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    private Context context;
    private DeviceDriver driver;
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private ICCardType icCardType;
    private EmvTransController controller;
    private boolean isReversel = false;
    /**
     * The fixed pool caps concurrent firmware upgrade jobs at 10. Extra jobs queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    private Device device;
    private String batteryLevel;
    private UMSSwipeBasic.BatteryStatus batteryStatus;

    /**
     * The string values are the keys the card-check result table is read with.
     */
    public enum CheckCardResultKey {
        /**
         * 磁道ksn
         */
        trackKsn("trackKsn"),
        /**
         * 主账号（掩码）
         */
        maskedPAN("maskedPAN"),
        /**
         * 卡片持有人姓名
         */
        cardholderName("cardholderName"),
        /**
         * 失效时间
         */
        expiryDate("expiryDate"),
        /**
         * 服务码
         */
        serviceCode("serviceCode"),
        /**
         * 二磁道密文
         */
        encTrack2Ex("encTrack2Ex"),
        /**
         * 设备编号
         */
        deviceId("deviceId"),
        /**
         * rsa二磁道密文
         */
        encTrack2RSA("encTrack2RSA"),
        /**
         * 认证数据
         */
        authData("authData");

        private String value;

        CheckCardResultKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The toString() names of these constants are the keys read from the online result table.
     */
    public enum OnlineProcessKey {
        /**
         * 卡片序列号，IC卡专用
         */
        cardSeqNum,
        /**
         * 主账号
         */
        PAN,
        /**
         * IC卡ksn
         */
        pbocKsn,
        /**
         * ic卡数据
         */
        icData,
        /**
         * 磁道ksn
         */
        trackKsn,
        /**
         * 二磁道密文
         */
        encTrack2Ex,
        /**
         * PIN KSN
         */
        pinKsn,
        /**
         * 加密的PIN
         */
        encPIN,
        /**
         * 响应码
         */
        respCode,
        /**
         * 授权码
         */
        authCode,
        /**
         * 订单ID
         */
        orderId,
        /**
         * 脚本数据（IC卡脚本）
         */
        scriptData,
        /**
         *     TC值
         */
        tcData,
        /**
         * 冲正数据
         */
        reversalData;
    }

    public enum OfflineInquiryKey {
        /**
         * 卡号
         */
        PAN,
        /**
         * 余额
         */
        Balance,
        /**
         * 电子现金交易
         */
        Transactions,
        /**
         * 电子现金交易商户
         */
        Merchant,
        /**
         * 电子现金圈存或装载的限额
         */
        Amount,
        /**
         * 电子现金最后一笔交易类型
         */
        Type,
        /**
         * 电子现金最后一笔交易时间
         */
        Time
    }

    /**
     * The string values are the keys used for device info entries.
     */
    public enum DeviceInfoKey {
        /**
         * bootLoader version
         */
        bootLoaderVersion("bootLoaderVersion"),
        /**
         * firmware version
         */
        firmwareVersion("firmwareVersion"),
        /**
         * hardware version
         */
        hardwareVersion("hardwareVersion"),
        /**
         * 电池电量
         */
        batteryLevel("batteryLevel"),
        /**
         * 是否在充电
         */
        isCharging("isCharging"),
        /**
         * usb连接状态
         */
        isUsbConnected("isUsbConnected"),
        /**
         * IC卡EMV AID 是否已加载
         */
        isAIDLoaded("isAIDLoaded"),
        /**
         * IC卡EMV RID 是否已加载
         */
        isRIDLoaded("isRIDLoaded"),
        /**
         * 厂商名称
         */
        manufacturer("manufacturer"),
        /**
         * 产品型号
         */
        model("model"),
        /**
         * 是否支持一磁道
         */
        isSupportedTrack1("isSupportedTrack1"),
        /**
         * 是否支持二磁道
         */
        isSupportedTrack2("isSupportedTrack2"),
        /**
         * 是否支持三磁道
         */
        isSupportedTrack3("isSupportedTrack3"),
        /**
         * 是否是老设备
         */
        isOldDevice("isOldDevice"),
        /**
         * 是否支持银行卡密码键盘
         */
        isSupportedPINPad("isSupportedPINPad"),
        /**
         * 是否支持蓝牙连接功能
         */
        isSupportedBluetooth("isSupportedBluetooth"),
        /**
         * 是否支持显示屏
         */
        isSupportedLCD("isSupportedLCD"),
        /**
         * 是否支持非接
         */
        isSupportedRFID("isSupportedRFID"),
        /**
         * 是否支持Ic卡
         */
        isSupportedIC("isSupportedIC"),
        /**
         * 是否支持打印机
         */
        isSupportedPrinter("isSupportedPrinter");

        private String value;

        DeviceInfoKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * device_id maps to the key "deviceId", not to its constant name.
     */
    public enum KSN_KEY {
        /**
         * 设备编号
         */
        device_id("deviceId"),
        /**
         * 磁道加密的KSN
         */
        trackKsn("trackKsn"),
        /**
         * PBOC KSN
         */
        pbocKsn("pbocKsn"),
        /**
         * PIN 加密KSN
         */
        pinKsn("pinKsn");

        private String value;

        KSN_KEY(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    public void resetUMSSwipe() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!checkBTState()) {
                    onNoDeviceDetected();
                    return;
                }
                if (device != null && device.isAlive()) {
                    try {
                        // The steps run in this order: stop the running command, cancel card read,
                        // cancel PIN input, then reset the device manager. A device that is null
                        // or not alive is left untouched, and no callback is sent.
                        device.cancelCurrentExecute();
                        cancelCardRead();
                        cancelPininput();
                        ((DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER)).reset();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure during reset is reported with the TIMEOUT code.
                        onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "设备重置异常");
                    }
                }
            }
        }).start();
    }

    @Override
    public void selectApplication(int index) {

    }

    @Override
    public void sendApdu(String apduSend, int index) {
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            logger.debug("sendApdu");
            // This runs on the caller's thread and blocks for up to TIMEOUT seconds. The card is
            // addressed in slot IC1, using the card type held in icCardType.
            ICCardModule icCardModule = (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
            byte[] bytes = icCardModule.call(ICCardSlot.IC1, icCardType, ISOUtils.hex2byte(apduSend), TIMEOUT, TimeUnit.SECONDS);
            String apduHex = bytes2HexString(bytes);
            // The reported length counts hex characters, which is twice the number of response
            // bytes. On failure the result is false, "" and 0.
            onReturnApduResult(true, apduHex, apduHex.length());
        } catch (Exception e) {
            e.printStackTrace();
            onReturnApduResult(false, "", 0);
        }
    }

    @Override
    public void sendOnlineProcessResult(final Hashtable<String, String> onlineResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logger.debug("------>sendOnlineProcessResult");
                try {
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    SecondIssuanceRequest secondIssuanceRequest = new SecondIssuanceRequest();
                    String authorisationResponseCode = onlineResult.get(OnlineProcessKey.respCode.toString());
                    // Any non-empty response code other than "00" marks the transaction as not
                    // needing a reversal. A null or empty code leaves the reversal state
                    // unchanged.
                    if (authorisationResponseCode != null && !"".equals(authorisationResponseCode) && !"00".equals(authorisationResponseCode)) {
                        noNeedReversel();//响应码非00，不需要冲正
                    }
                    // ONLINE_CANCEL ends the EMV flow here, so no second issuance is sent to the
                    // card.
                    if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)) {
                        controller.finishEmv();
                        return;
                    }
                    try {
                        String icData = getString(onlineResult.get(OnlineProcessKey.icData.toString()));
                        String authCode = getString(onlineResult.get(OnlineProcessKey.authCode.toString()));

                        secondIssuanceRequest.setAuthorisationResponseCode(authorisationResponseCode);
                        secondIssuanceRequest.setEnIC55(ISOUtils.hex2byte(icData));
                        // The authorisation code is passed on only when it is exactly 6 characters
                        // long. The literal text "null" is treated as absent. Its bytes use the
                        // platform default charset.
                        if (authCode != null && !"".equals(authCode) && !"null".equals(authCode)) {
                            if (6 == authCode.length()) {
                                secondIssuanceRequest.setAuthorisationCode(authCode.getBytes());
                            }
                        }
                        // The KSN field is always 10 bytes. Only the first 8 decoded bytes are
                        // copied in, and the last two stay zero. An empty pbocKsn leaves all ten
                        // bytes zero. A hex value that decodes to fewer than 8 bytes makes
                        // arraycopy throw, which lands in the inner catch below.
                        String pbocKsn = getString(onlineResult.get(OnlineProcessKey.pbocKsn.toString()));
                        byte[] pbocKsnBytes = new byte[10];
                        if (!pbocKsn.equals("")) {
                            System.arraycopy(ISOUtils.hex2byte(pbocKsn), 0, pbocKsnBytes, 0, 8);
                        }
                        secondIssuanceRequest.setPbocKsn(pbocKsnBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "IC卡交易发生错误" + e.getLocalizedMessage());
                    }

                    logger.debug("二次授权数据:" + secondIssuanceRequest.toString());
                    controller.secondIssuance(secondIssuanceRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "二次授权出现异常!(" + e.getLocalizedMessage() + ")");
                    // A reversal is attempted only once: isReversel keeps doReversel1's result.
                    // The EMV flow is cancelled whether or not the reversal succeeds.
                    try {
                        if (!isReversel) {
                            isReversel = doReversel1();//如果是需要冲正，执行冲正
                        }
                        controller.cancelEmv();
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        // The delegate must be a UMSSwipeICCDelegate, otherwise this cast throws
        // ClassCastException.
        this.umsSwipeBasicDelegate = (UMSSwipeICCDelegate) delegate;
    }

    @Override
    public void startAudio() {

    }

    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;

    @Override
    public void startBluetooth(final String deviceName, final String bluetoothAddress) {
        logger.debug("start bluetooth");
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (btstate) {
                    logger.debug("btstate:" + String.valueOf(btstate));
                    // If the device is already connected and alive, the caller is told it is
                    // connected and no second connection is opened.
                    if (TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate && device != null && device.isAlive()) {
                        logger.debug("BTDeviceInnerState:" + String.valueOf(btstate) + "\ndevice:" + device.toString() + "\nisAlive:" + device.isAlive());
                        onDeviceConnected();
                        return;
                    }
                    try {
                        if (bluetoothAddress == null || "".equals(bluetoothAddress)) {
                            onDeviceDisconnected();
                            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "蓝牙地址错误");
                            return;
                        }
                        BlueToothV100ConnParams bt_v100_connParams = new BlueToothV100ConnParams(bluetoothAddress);
                        bt_v100_connParams.setUsingInsecure(true);
                        device = driver.connect(context, bt_v100_connParams, new DeviceEventListener<DeviceEvent>() {
                            @Override
                            public Handler getUIHandler() {
                                return null;
                            }

                            @Override
                            public void onEvent(DeviceEvent event, android.os.Handler handler) {
                                // Every event delivered to this listener is cast to
                                // ConnectionCloseEvent, so another event type would throw
                                // ClassCastException here.
                                onConnectionClosed((ConnectionCloseEvent) event, handler);

                            }

                            public void onConnectionClosed(ConnectionCloseEvent event, android.os.Handler handler) {
                                System.out.println("------>DeviceEventListener");
                                btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
                                onDeviceDisconnected();
                            }
                        });

                        // A null device from connect ends the attempt with no callback at all.
                        if (device == null) return;
                        // The delegate is told about the connection before btstate is set to
                        // CONNECTED.
                        onDeviceConnected();
                        btstate = TagConstent.BTDeviceInnerState.STATE_CONNECTED;
                        System.out.println("connect to bt device success!" + " name: " + deviceName + " mac:" + bluetoothAddress);
                        try {
                            //检测电池电量
                            batteryLevel = getBatteryLevel();
                            // When checkBatteryLevel passes, a LOW status is still reported but
                            // the connection is kept. When it fails, the status is reported and
                            // followed by an UNKNOWN error.
                            if (checkBatteryLevel()) {
                                if (batteryStatus == UMSSwipeBasic.BatteryStatus.LOW)
                                    onBatteryLow(batteryStatus);
                                return;
                            }
                            onBatteryLow(batteryStatus);
                            onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "电量很低，无法保证正常交易，请充电");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onDeviceDisconnected();
                    }
                }
            }
        }).start();
    }

    @Override
    public void stopAudio() {

    }

    @Override
    public void stopBluetooth() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logger.debug("stopBluetooth");
                if (!checkBTState()) {
                    onNoDeviceDetected();
                    return;
                }
                try {
                    if (device != null && device.isAlive()) {
                        device.destroy();
                    }
                    device = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    device = null;
                    btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
                }
            }
        }).start();
    }

    /**
     * Each tag is appended in the Set's iteration order, so the byte order follows the Set
     * implementation. An empty set gives an empty array.
     */
    byte[] tagsToBytes(Set<Integer> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        for (Integer tag : tags) {
            byte[] value = ISOUtils.intToBytes(tag, true);
            try {
                out.write(value);
            } catch (IOException e) {
                // The checked IOException from write is rethrown unchecked as DeviceRTException
                // with code -100.
                throw new DeviceRTException(-100, "init trans context required tag failed!");
            }
        }

        return out.toByteArray();
    }

    @Override
    public void updateAID(final UMSSwipeBasic.Operation operation, final String aid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // These early returns end without an AID result callback. Only the catch and
                    // the normal end report one.
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                    // An AID is required for every operation except REMOVE_ALL, and it must be a
                    // hex string.
                    if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation) && (aid == null || "".equals(aid))) {
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时，传入的aid数据为空");
                        return;
                    }
                    switch (operation) {
                        case REMOVE_ALL:
                            emvModule.clearAllAID();
                            break;
                        case REMOVE:
                            emvModule.deleteAID(ISOUtils.hex2byte(aid));
                            break;
                        case ADD:
                            emvModule.addAID(ISOUtils.hex2byte(aid));
                            break;
                    }

                } catch (Exception exception) {
                    onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时出现异常");
                    onReturnUpdateAIDResult(false);
                    return;
                }
                onReturnUpdateAIDResult(true);
            }
        }).start();
    }

    @Override
    public void updateRID(final UMSSwipeBasic.Operation operation, final String rid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // As with AIDs, the state and empty-input returns send no RID result. Success
                    // is reported inside the try, so an exception yields only the false result.
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                    if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation) && (rid == null || "".equals(rid))) {
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新RID时，传入的rid数据为空");
                        return;
                    }
                    switch (operation) {
                        case REMOVE_ALL:
                            emvModule.clearAllCAPublicKey(null);
                            break;
                        case REMOVE:
                            emvModule.delRid(ISOUtils.hex2byte(rid));
                            break;
                        case ADD:
                            // For ADD, rid is a hex TLV string. The CA key is built from tags 9F06
                            // (RID), 9F22 (index), DF06/DF07 (algorithms), DF02 (modulus), DF04
                            // (exponent), DF03 (check value) and DF05 (date).
                            TLVPackage unpack = ISOUtils.newTlvPackage();
                            unpack.unpack(ISOUtils.hex2byte(rid));
                            byte[] rid1 = unpack.getValue(0x9F06);
                            byte[] indexBytes = unpack.getValue(0x9F22);
                            // The index bytes are read big-endian, so a one-byte value 0x08 gives
                            // 8.
                            int capkIndex = ISOUtils.bytesToInt(indexBytes, 0, indexBytes.length, true);
                            // The algorithm byte is turned into hex text and then parsed as
                            // decimal. For example, 0x01 gives "01", which gives 1. A byte such as
                            // 0x0A gives "0A", which Integer.valueOf rejects.
                            int hashAlgorithm = Integer.valueOf(ISOUtils.hexString(unpack.getValue(0xDF06)));
                            int pkAlgorithm = Integer.valueOf(ISOUtils.hexString(unpack.getValue(0xDF07)));
                            byte[] modentity = unpack.getValue(0xDF02);
                            byte[] exponent = unpack.getValue(0xDF04);
                            byte[] checkValue = unpack.getValue(0xDF03);
                            // The date bytes become a String in the platform default charset.
                            String date = new String(unpack.getValue(0xDF05));
                            emvModule.addCAPublicKey(rid1, new CAPublicKey(capkIndex, hashAlgorithm, pkAlgorithm, modentity, exponent, checkValue, date));

                            break;
                    }
                    onReturnUpdateRIDResult(true);

                } catch (Exception exception) {
                    onReturnUpdateRIDResult(false);
                    exception.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新RID时出现异常");
                    return;
                }
            }
        }).start();
    }

    //升级固件
    @Override
    public void upgradeFirmware(final byte[] firmwareFileData) {

        // This is the only work that goes through the 10-thread pool. The other operations each
        // start a new Thread. Unlike them, this method does not check the Bluetooth state first.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                byte[] buff = new byte[1024];
                DeviceManager deviceManager = (DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(firmwareFileData);// 固件数据
                int tmpSize = 0;
                int len = 0;
                boolean isStart = true;// 是否是开始
                int totalLen = firmwareFileData.length;// 固件数据总长度
                onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.STARTING, "0");
                try {
                    while ((len = inputStream.read(buff)) != -1 ) {
                        UpdateAppState sate;
                        // Only the first frame is tagged START. isStart is cleared only after a
                        // full-size frame, so firmware under 1024 bytes goes out as a single START
                        // frame.
                        if (isStart) {// 设置当前状态为：开始状态（第一帧数据）
                            sate = UpdateAppState.START;
                        } else {// 设置当前状态为：更新中状态
                            sate = UpdateAppState.UPDATING;
                        }
                        // Full 1024-byte frames are sent from the shared buffer. A shorter final
                        // frame is copied out, so stale bytes from the previous read are never
                        // sent.
                        if(len == 1024) {// 如果数据长度为1024,则直接发送
                            deviceManager.UpdateAppOrFirmware(sate, buff);
                            tmpSize += len;
                            isStart = false;
                        } else {// 如果数据长度小于1024，则拷贝出len长度的数据发送
                            byte[] d = new byte[len];
                            System.arraycopy(buff, 0, d, 0, d.length);
                            deviceManager.UpdateAppOrFirmware(sate, d);
                            tmpSize += len;
                        }
                        // Progress is the cumulative percentage. For example, 2560 bytes gives
                        // 40.0, 80.0 and then 100.0. Empty firmware skips the loop, so there is no
                        // division by zero, and only the END frame is sent.
                        float b = (float) tmpSize / (float) totalLen * 100;
                        onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.LOADING, b + "");
                    }
                    // The END frame carries no data. FINISHED is reported only when the device
                    // answers SUCCESS.
                    if (deviceManager.UpdateAppOrFirmware(UpdateAppState.END, null).getCode() == UpdateAppRespCode.SUCCESS) {
                        onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED, 100 + "");
                    } else {
                        onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FAILED, "固件更新失败");
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.FAILED, "固件更新失败");
                    return;
                }
            }

        });
    }

    /**
     * Blocks one waiting thread until a device event arrives.
     */
    private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T> {

        private final Object lock = new Object();

        private T event;

        private boolean fired = false;

        void await() throws InterruptedException {
            synchronized (lock) {
                // The fired flag keeps await from blocking forever when the event arrives before
                // await is called.
                if (!fired) {
                    lock.wait();
                }
            }
        }

        @Override
        public void onEvent(T eevent, Handler handler) {
            // The event is stored before fired is set, so a woken waiter can read it.
            event = eevent;
            synchronized (lock) {
                fired = true;
                lock.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

    }
}
