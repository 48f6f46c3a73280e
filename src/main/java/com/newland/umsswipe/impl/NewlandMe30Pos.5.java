package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

/**
 * Drives PIN entry on a Newland device for the UMSSwipeICC API. The standalone path reports
 * through onReturnPINResult; the PBOC path stores the PIN in data and requests online processing.
 */
public class NewlandMe30Pos implements UMSSwipeICC {

    private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");

    private Device device;
    private EmvTransController controller;

    /**
     * Read after PIN entry to choose between finishing EMV and flagging a reversal.
     */
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    Hashtable<String, String> data;

    /**
     * Value in seconds, passed with TimeUnit.SECONDS for PIN entry.
     */
    private static final Integer TIMEOUT = 60;


    /**
     * The names, via toString(), are the keys used in data.
     */
    public static enum OnlineProcessKey {cardSeqNum, PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN, respCode, authCode, orderId, scriptData, tcData, reversalData}

    ;

    private Context context;

    /**
     * Negative tags and null values are ignored. The value is GBK-encoded and sent as a one-entry
     * TLV package, with one device call per parameter.
     */
    private void setStringParams(int tag, String value) {
        TLVPackage tlvp = ISOUtils.newTlvPackage();
        if (tag < 0)
            return;
        if (value == null) {
            return;
        }

        try {
            tlvp.append(tag, value.getBytes("GBK"));
            device.setDeviceParams(tlvp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the UI thread.
     */
    private void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

    }

    /**
     * Standalone PIN entry. Every outcome is reported through onReturnPINResult or onError.
     */
    private void startPininput(final AccountInputType accountInputType, String accountNo) {
        logger.debug("startPininput893");
        try {
            // Without a connection, input is never started and no PIN callback follows.
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
            pinInput.startStandardPinInput(new WorkingKey(1),
                    PinManageType.FIXED, accountInputType,
                    accountNo, new byte[]{'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F',}, true,
                    "请输入密码：      \n无密码请按确认键",
                    TIMEOUT, TimeUnit.SECONDS, new DeviceEventListener<PinInputFinishedEvent>() {
                        @Override
                        @Deprecated
                        public Handler getUIHandler() {
                            return null;
                        }

                        @Override
                        public void onEvent(PinInputFinishedEvent event, Handler handle) {
                            onPinInputFinished(event, handle);
                        }

                        public void onPinInputFinished(PinInputFinishedEvent event, Handler handle) {
                            try {
                                if (event.isUserCanceled()) {
                                    System.out.println("cancel----------------------------------------------------");
                                    onReturnPINResult(PINResult.CANCEL, "", "");
                                } else if (event.isSuccess()) {
                                    PINResult theResult = PINResult.ENTERED;
                                    // Only the first 16 hex characters of the KSN are kept. A
                                    // shorter string throws and ends in COMM_ERROR.
                                    String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);
                                    String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
                                    // Same rule as the PBOC path: sixteen zero hex digits mean
                                    // BYPASS, reported with an empty KSN and PIN.
                                    if (encPIN.contains("0000000000000000")) {
                                        encPIN = "";
                                        pinKsn = "";
                                        theResult = PINResult.BYPASS;
                                    }
                                    onReturnPINResult(theResult, pinKsn, encPIN);

                                } else if (event.isFailed()) {
                                    Exception e = (Exception) event.getException();
                                    // Device code 06 counts as a cancel. A null message throws
                                    // here and ends in COMM_ERROR.
                                    if (e instanceof DeviceInvokeException && e.getLocalizedMessage().contains("nativeCode:06")) {
                                        onReturnPINResult(PINResult.CANCEL, "", "");

                                    } else if (e instanceof ProcessTimeoutException) {
                                        onReturnPINResult(PINResult.CANCEL, "", "");

                                    } else {
                                        onError(ErrorCode.COMM_ERROR, "密码输入失败");
                                    }
                                } else if (event.getException() != null) {
                                    if (event.getException() instanceof ProcessTimeoutException) {
                                        onError(ErrorCode.TIMEOUT, "密码输入超时");
                                    } else {
                                        onError(ErrorCode.COMM_ERROR, "密码输入失败");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                onError(ErrorCode.COMM_ERROR, "输入密码失败");

                            }
                        }

                    });
        } catch (Exception e) {
            onError(ErrorCode.COMM_ERROR, "输入密码失败");
        }
    }

    /**
     * PIN entry inside a PBOC transaction. On success it completes data and hands it to
     * onRequestOnlineProcess instead of returning a PIN result.
     */
    private void startPininputInPboc(final AccountInputType accountInputType, String accountNo) {

        logger.debug("----------------->startPininputInPboc");
        onDisplayText("输入密码：");
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            PinInput pinInput = (PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT);
            pinInput.startStandardPinInput(new WorkingKey(1),
                    PinManageType.FIXED, accountInputType,
                    accountNo, new byte[]{'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F', 'F',}, true,
                    "请输入密码：\n勿拔卡\n无密码请按确认键",
                    TIMEOUT, TimeUnit.SECONDS, new DeviceEventListener<PinInputFinishedEvent>() {
                        @Override
                        @Deprecated
                        public Handler getUIHandler() {
                            return null;
                        }

                        @Override
                        public void onEvent(PinInputFinishedEvent event, Handler handle) {
                            onPinInputFinished(event, handle);
                        }

                        public void onPinInputFinished(PinInputFinishedEvent event, Handler handle) {
                            try {
                                if (event.isUserCanceled()) {// 用户手动取消
                                    System.out.println("isUserCanceled---------------------");
                                    onReturnPINResult(PINResult.CANCEL, "", "");
                                    // A cancel ends both the PIN step and the whole transaction.
                                    onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
                                } else if (event.isSuccess()) {// 用户成功输入密码并确认
                                    System.out.println("isSuccess---------------------");
                                    PINResult theResult = PINResult.ENTERED;
                                    String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
                                    // Keeps the first 16 hex characters of the KSN. A shorter
                                    // string throws, and the catch below turns that into
                                    // COMM_ERROR.
                                    String pinKSN = ISOUtils.hexString(event.getKsn()).substring(0, 16);
                                    // An encrypted block containing sixteen zero hex digits counts
                                    // as no PIN entered. Both PIN fields are stored empty and the
                                    // result becomes BYPASS.
                                    if (encPIN.contains("0000000000000000")) {//免密的情况
                                        encPIN = "";
                                        pinKSN = "";
                                        theResult = PINResult.BYPASS;
                                    }

                                    // These are stored before onRequestOnlineProcess, which
                                    // receives this same table.
                                    data.put(OnlineProcessKey.pinKsn.toString(), pinKSN);
                                    data.put(OnlineProcessKey.encPIN.toString(), encPIN);

                                    // For cancel and inquiry, the EMV flow is finished before the
                                    // online request is raised.
                                    if (PbocOption.ONLINE_CANCEL.equals(pbocOptionNow) || PbocOption.ONLINE_INQUIRY.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + ",finishEmv");
                                        controller.finishEmv();
                                    }

                                    // For pay, load and offline-pay, a reversal is flagged before
                                    // the online request is raised.
                                    if (PbocOption.ONLINE_PAY.equals(pbocOptionNow) || PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOptionNow) || PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + ",需要冲正");
                                        needReversel();
                                    }
                                    onRequestOnlineProcess(data);
                                } else if (event.isFailed()) {//输入失败
                                    System.out.println("isFailed---------------------");
                                    Exception e = (Exception) event.getException();
                                    // Device code 06 counts as a cancel, not an error. A null
                                    // message throws here and ends in COMM_ERROR.
                                    if (e instanceof DeviceInvokeException && e.getLocalizedMessage().contains("nativeCode:06")) {
                                        onReturnPINResult(PINResult.CANCEL, "", "");
                                    } else if (e instanceof ProcessTimeoutException) {
                                        onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
                                    } else {
                                        onError(ErrorCode.COMM_ERROR, "密码输入失败");
                                    }
                                } else if (event.getException() != null) {
                                    if (event.getException() instanceof ProcessTimeoutException) {
                                        onError(ErrorCode.TIMEOUT, "密码输入超时");
                                    } else {
                                        onError(ErrorCode.COMM_ERROR, "密码输入失败");
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                onError(ErrorCode.COMM_ERROR, "输入密码失败");

                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            onError(ErrorCode.COMM_ERROR, "输入密码失败");
        }
    }

}
