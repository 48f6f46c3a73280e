/*
 * Adapts a box-style card reader, reached through BoxDrvInterface, to the UMSSwipeBasic API.
 * Public calls validate their input, record the pending operation in state, and open the device on
 * a background AsyncTask. _afterDeviceOpen then either reports a device check or registers
 * DriverCallback and sends the authentication command. DriverCallback parses each reply frame and,
 * during checkCard, chains a successful authentication into the track read. Driver replies and
 * plug events reach the delegate by being posted to handler on the main thread, and BoxReceiver
 * keeps isBoxPlugged current from headset broadcasts.
 */
package com.chinaums.umsswipe.drivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;

import com.chinaums.mpos.HexUtil;
import com.chinaums.mpos.SwipeLog;
import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;

import java.util.Hashtable;

public class UmsBoxDrvWrapper implements UMSSwipeBasic {
    static final String versionInfo = "UmsBoxDrvWrapper 1.0.0";

    static final int AUTH = 1;

    static final int SWIPE = 2;

    static final int CHECK = 3;

    /**
     * Receives the driver's reply frames. Each frame carries a status byte at index 2, and the
     * frame is dispatched on its leading hex, which matches the command prefixes sent by
     * _authenticateDevice and _readTrack2.
     */
    static class DriverCallback implements BoxDrvCallback {

        final UmsBoxDrvWrapper outer;

        /**
         * Maps a status byte to a readable message for onError; codes outside the table get the
         * raw value appended, so 5 becomes "未知错误(5)". The negative cases exist because Java bytes
         * are signed.
         */
        private String translateError(byte errCode) {
            switch (errCode) {
            case 0:
                return "处理成功";

            case 97:
                return "参数错误";

            case 98:
                return "数据域长度错误";

            case 99:
                return "LEN长度错误";

            case 100:
                return "TYPE错误";

            case 101:
                return "读取磁条卡数据格式错误";

            case -104:
                return "生成密钥对失败";

            case -105:
                return "公钥灌装失败";

            case -106:
                return "写条件不满足";

            case -107:
                return "外部认证失败";

            case -108:
                return "设备认证失败";

            case -109:
                return "读取磁条卡刷卡失败";

            case -110:
                return "读取磁条卡数据超时";

            case -111:
                return "读取设备信息失败";

            default:
                return "未知错误(" + errCode + ")";
            }
        }

        /**
         * Reads the length field: the bytes HexUtil.copyRange returns for offsets 3 to 4 are
         * rendered as hex and parsed base 16, so 0x00 0x1A gives 26.
         */
        private int getLen(byte[] apdu) {
            int ret = 0;
            byte[] temp = HexUtil.copyRange(apdu, 3, 4);
            String s = HexUtil.toHexString(temp);
            ret = Integer.parseInt(s, 16);
            return ret;
        }

        /**
         * Status byte of the frame; 0 is success, and any other value is handled in onReceive as
         * either a wait state or an error.
         */
        private byte getState(byte[] apdu) {
            return apdu[2];
        }

        DriverCallback(UmsBoxDrvWrapper outer) {
            super();
            this.outer = outer;
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Every driver-level error is reported as UNKNOWN, and going through postError also
            // closes the device.
            outer.postError(ErrorCode.UNKNOWN, errMsg);
        }

        @Override
        public void onReceive(byte[] apdu) {
            String hexCmd = HexUtil.toHexString(apdu);
            SwipeLog.debug("Received apdu: " + hexCmd);

            byte state = getState(apdu);
            // While a swipe is pending, these three statuses leave the device open and only repeat
            // onWaitingForCard; any other nonzero status ends the operation through postError.
            if (state != 0) // not success
            {
                // 表示等待被刷卡（不是错误）
                if (outer.isSwiping
                        && (state == 101 || state == -110 || state == -109)) {
                    outer.runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            outer.delegate.onWaitingForCard();
                        }

                    });
                } else {
                    outer.postError(ErrorCode.COMM_ERROR,
                            translateError(state));
                }
                return;
            }
            // The payload starts at offset 5, and the end passed to copyRange is dataEnd - 1, so
            // with len 26 the end offset given is 30.
            int len = getLen(apdu);
            int dataOffset = 5, dataEnd = dataOffset + len;
            byte[] data = HexUtil.copyRange(apdu, dataOffset, dataEnd - 1);

            // Authentication reply: payload ranges 0–15 and 16–21 become authData and deviceId,
            // kept on the wrapper so the later card result can include them.
            if (hexCmd.startsWith("e104")) {
                outer.authData = HexUtil.toHexRangeOfBytes(data, 0, 15);
                outer.deviceId = HexUtil.toHexRange(data, 16, 21);

                // During checkCard a successful authentication chains straight into the track
                // read, so the caller gets the card result instead of onReturnCheckDeviceResult.
                if (outer.state == SWIPE) {
                    outer._readTrack2();
                } else {
                    // Outside checkCard, which is the authenticateDevice path, a successful
                    // authentication is reported as a positive device check.
                    outer.runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            outer.delegate.onReturnCheckDeviceResult(true);
                        }

                    });
                }
            } else if (hexCmd.startsWith("e102")) {
                // Clearing isSwiping first means later timeouts or status frames are no longer
                // treated as waiting for a card.
                outer.isSwiping = false;

                // Only two parts of the PAN are in the payload (ranges 0–2 and 3–4); the masked
                // string joins them with six asterisks between.
                String maskedPan = HexUtil.toHexRange(data, 0, 2) + "******"
                        + HexUtil.toHexRange(data, 3, 4);
                String encTrack2 = HexUtil.toHexRangeOfBytes(data, 5, 132);

                final Hashtable<String, String> ret = new Hashtable<String, String>();
                ret.put("encTrack2RSA", encTrack2);
                ret.put("deviceId", outer.deviceId);
                ret.put("maskedPAN", maskedPan);
                ret.put("authData", outer.authData);

                outer.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        outer.delegate.onReturnCheckCardResult(
                                CheckCardResult.MCR, ret);
                    }

                });
            } else {
                // Any frame that is neither reply ends the current operation and closes the
                // device.
                outer.postError(ErrorCode.CMD_NOT_AVAILABLE, "无此指令");
            }
        }

        @Override
        public void onTimeout() {
            // 表示等待被刷卡（不是错误）
            if (outer.isSwiping) {
                outer.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        outer.delegate.onWaitingForCard();
                    }

                });
            } else {
                outer.postError(ErrorCode.TIMEOUT, "超时");
            }
        }

        @Override
        public void onWarning(int warningCode, String message) {
            outer.postError(ErrorCode.UNKNOWN, message);
        }

    }

    /**
     * Treats headset-plug and audio-becoming-noisy broadcasts as the box being inserted or
     * removed.
     */
    static class BoxReceiver extends BroadcastReceiver {
        final UmsBoxDrvWrapper outer;

        BoxReceiver(UmsBoxDrvWrapper outer) {
            super();
            this.outer = outer;
        }

        private void plug() {
            // The isBoxPlugged check keeps repeated broadcasts from notifying the delegate twice.
            if (!outer.isBoxPlugged) {
                SwipeLog.debug("Device plugged");
                outer.isBoxPlugged = true;
                outer.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        outer.delegate
                                .onDevicePlugged();
                    }
                });
            }

        }

        private void unplug() {
            if (outer.isBoxPlugged) {
                SwipeLog.debug("Device unplugged");
                outer.isBoxPlugged = false;
                // An open device is closed before the delegate hears of the removal, so the next
                // operation reopens it through OpenDeviceTask.
                if (outer.isDeviceOpen) {
                    outer.driver.closeDevice();
                    outer.isDeviceOpen = false;
                }
                outer.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        outer.delegate
                                .onDeviceUnplugged();
                    }
                });
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                // Broadcasts without a state extra are ignored; a nonzero state counts as plugged,
                // zero as removed.
                if (!intent.hasExtra("state")) {
                    return;
                }
                if (intent.getIntExtra("state", 0) != 0) {
                    plug();
                } else {
                    unplug();
                }
            } else if (action
                    .equalsIgnoreCase(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                unplug();
            }
        }
    }

    /**
     * Opening runs off the main thread; any exception becomes false, and onPostExecute returns to
     * the main thread to continue in _afterDeviceOpen.
     */
    static class OpenDeviceTask extends AsyncTask<Void, Void, Boolean> {

        final UmsBoxDrvWrapper outer;

        OpenDeviceTask(UmsBoxDrvWrapper outer) {
            this.outer = outer;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            SwipeLog.debug("Opening device.");
            try {
                return outer.driver.checkAndOpenDevice();
            } catch (Exception e) {
                SwipeLog.error("Cannot open device", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean open) {
            SwipeLog.debug("Open device result: " + open);
            outer._afterDeviceOpen(open);
        }

    }

    BoxDrvInterface driver;

    UMSSwipeBasicDelegate delegate;

    private BoxReceiver boxReceiver;

    private Context context;

    private Handler handler;
    
    private String orderId;
    
    private String trackRandom;
    
    private String authRandom;

    boolean isBoxPlugged = false;

    boolean isDeviceOpen = false;

    String deviceId;

    String authData;

    /**
     * Pending operation, one of AUTH, SWIPE or CHECK; the initial 0 matches none, so
     * _afterDeviceOpen does nothing before a public call sets it.
     */
    int state = 0;

    /**
     * True from sending the track read until a card reply or reset; DriverCallback uses it to tell
     * waiting apart from failure.
     */
    boolean isSwiping = false;

    /**
     * A single callback instance, registered with the driver each time an AUTH or SWIPE operation
     * finds the device open.
     */
    private DriverCallback callback = new DriverCallback(this);

    /**
     * The handler is bound to the main looper, so runOnUIThread delivers delegate callbacks on the
     * UI thread whichever thread the driver uses.
     */
    public UmsBoxDrvWrapper(BoxDrvInterface driver, Context context) {
        super();
        this.driver = driver;
        this.context = context;
        driver.initDriver(context);
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * AUTH and SWIPE register the callback and send authentication, whose reply drives the rest; a
     * failed open calls onNoDeviceDetected directly on the current thread. CHECK only reports
     * whether the open succeeded and sends no command.
     */
    final void _afterDeviceOpen(final boolean open) {
        isDeviceOpen = open;
        switch (state) {
            case AUTH :
            case SWIPE :
                if (open) {
                    driver.register(callback);
                    _authenticateDevice();
                } else {
                    delegate.onNoDeviceDetected();
                }
                break;
            case CHECK :
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate
                                .onReturnCheckDeviceResult(open);
                    }
                });
                break;
        }
    }

    private void _authenticateDevice() {
        if (!isDeviceOpen)
            return;
        // The 16-character random from authenticateDevice or checkCard is appended to a fixed
        // spaced command prefix before hexToBytes converts it.
        String cmd = "e1 04 00 09 01 " + authRandom;
        SwipeLog.debug("Sending authenticate command: " + cmd);
        byte[] apduCmd = HexUtil.hexToBytes(cmd);
        driver.send(apduCmd);
    }

    private void _openDevice() {
        // An already open device is reused without starting a new task.
        isSwiping = false;
        if (!isDeviceOpen) {
            OpenDeviceTask task = new OpenDeviceTask(this);
            task.execute();
        } else {
            _afterDeviceOpen(true);
        }
    }

    final void _readTrack2() {
        if (!isDeviceOpen)
            return;
        isSwiping = true;
        // trackRandom (12 characters) is followed by orderId's bytes in the platform default
        // charset as hex, so a 12-character ASCII order id adds 24 hex digits.
        String cmd = "e1 02 00 13 02 " + trackRandom
                + HexUtil.toHexString(orderId.getBytes());
        SwipeLog.debug("Sending read track command: " + cmd);
        byte[] apduCmd = HexUtil.hexToBytes(cmd);
        driver.send(apduCmd);
        // The delegate is told to wait as soon as the command is sent, before any reply arrives.
        runOnUIThread(new Runnable() {

            @Override
            public void run() {
                delegate
                        .onWaitingForCard();
            }

        });
    }

    /**
     * Resetting before onError means the device is already closed when the delegate reacts and
     * possibly starts a new operation.
     */
    final void postError(final ErrorCode errcode, final String error) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                resetUMSSwipe();
                delegate.onError(errcode, error);
            }
        });
    }

    final void runOnUIThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void authenticateDevice(String random) {
        // Invalid input is reported synchronously on the caller's thread and leaves state and the
        // device untouched.
        if (random == null || random.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
            return;
        }
        state = AUTH;
        authRandom = random;
        _openDevice();
    }

    @Override
    public void checkCard(PbocOption option, TransactionType txnType,
            Hashtable<String, String> data) {
        String orderId = data.get("orderId");
        String trackRandom = data.get("trackRandom");
        String authRandom = data.get("authRandom");
        // All three entries are required with lengths 12, 12 and 16; only the first failing check
        // is reported.
        if (orderId == null || orderId.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "流水号错误");
            return;
        }
        if (trackRandom == null || trackRandom.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "磁道随机数错误");
            return;
        }
        if (authRandom == null || authRandom.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
            return;
        }
        // Values are stored only after all checks pass; SWIPE makes the authentication reply chain
        // into _readTrack2.
        state = SWIPE;
        this.orderId = orderId;
        this.trackRandom = trackRandom;
        this.authRandom = authRandom;
        _openDevice();
    }

    @Override
    public void checkDevice() {
        state = CHECK;
        // Closing first means _openDevice always starts a fresh OpenDeviceTask, so the result
        // reflects a real open attempt.
        this.resetUMSSwipe();
        this._openDevice();
    }

    @Override
    public String getApiVersion() {
        return versionInfo;
    }

    @Override
    public void getDeviceInfo() {
        Hashtable<String, String> ret = new Hashtable<String, String>();
        // Answered synchronously from a fixed value without talking to the device.
        ret.put("isOldDevice", "true");
        delegate.onReturnDeviceInfo(ret);
    }

    @Override
    public void getKsn() {
        delegate.onReturnKsn(new Hashtable<String, String>());
    }

    @Override
    public boolean isDevicePresent() {
        return isBoxPlugged;
    }

    @Override
    public void printInfo(int code, String message) {
    }

    @Override
    public void requestPIN() {
        delegate.onReturnPINResult(PINResult.UNSUPPORTED, null, null);
    }

    @Override
    public void resetUMSSwipe() {
        // isSwiping is cleared only when the device was open.
        if (isDeviceOpen) {
            SwipeLog.debug("Close device.");
            driver.closeDevice();
            isDeviceOpen = false;
            isSwiping = false;
        }
    }

    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void startAudio() {
        SwipeLog.debug("Start audio");
        // The receiver is registered once; later calls do nothing until stopAudio clears it.
        if (boxReceiver == null) {
            boxReceiver = new BoxReceiver(this);
            IntentFilter beginFilter = new IntentFilter();
            beginFilter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
            beginFilter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            beginFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(boxReceiver, beginFilter);
        }
    }

    @Override
    public void startBluetooth(String name, String address) {
    }

    @Override
    public void stopAudio() {
        SwipeLog.debug("Stop audio.");
        // isBoxPlugged is cleared without an onDeviceUnplugged callback, and the device is closed
        // even if the receiver was never registered.
        if (boxReceiver != null) {
            isBoxPlugged = false;
            context.unregisterReceiver(boxReceiver);
            boxReceiver = null;
        }
        resetUMSSwipe();
    }

    @Override
    public void stopBluetooth() {
    }

    @Override
    public void upgradeFirmware(byte[] firmware) {
    }

}
