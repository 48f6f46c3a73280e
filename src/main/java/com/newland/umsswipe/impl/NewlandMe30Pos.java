/*
 * Adapts a card terminal reached over Bluetooth to the UMSSwipeICC interface, using the device
 * SDK's modules for card reading, contact EMV and contactless qPBOC, PIN entry, printing, key
 * data, AID/RID loading and firmware loading. startBluetooth must connect first, because it sets
 * device and btstate, which many public methods check through checkBTState. A card trade runs
 * checkCard, then a possible pending reversal, then checkCard0 and its magstripe, contactless or
 * contact branch, PIN entry, onRequestOnlineProcess, the caller's sendOnlineProcessResult and
 * finally emvControllerListener.onEmvFinished. Fields such as pbocOptionNow, data, controller and
 * the device-stored reversal parameters are shared across these threads and callbacks. Results
 * reach the delegate only through wrappers that post to mHandler.
 */
package com.newland.umsswipe.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.umsswipe.cardbin.Cdvcm;
import com.newland.umsswipe.cardbin.ReadExcel;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import com.newland.umsswipe.log.RunningModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC
{
    /**
     * Holds the same text that getApiVersion returns as its own literal, so editing this constant
     * alone does not change the version that callers see.
     */
    private static final String API_VERSION = "NewlandME30_Android_Driver_3.0.0.2";
    
    private static final String TEXT = "text";
    
    private static final String LINE = "line";
    
    private static final String BAR_CODE = "barcode";
    
    private static final String HZ = "hz";
    
    private static final String ASC = "asc";
    
    private static final String IMAGE = "image";
    
    private static final String GRAY = "gray";
    
    private static final String PAUSE = "pause";
    
    private static final String FEED_LINE = "feedline";
    
    private static final String QR_CODE = "qrcode";
    
    private static final String Y_SPACE = "hyspace";
    
    private static final String STYLE_FLAG = "!";
    
    private static final String CONTENT_FLAG = "*";
    
    private static final String ENTER = "\n";
    
    /**
     * Names the charset that getStringParams, setStringParams and printInfo each spell out as the
     * literal "GBK"; changing this constant does not change what those methods use.
     */
    private static final String DECODE = "GBK";
    
    /**
     * Byte budget, measured in GBK, for one printer.print call in printInfo. Buffered lines are
     * flushed once the buffer plus the next line would reach it, and a trailing piece of text with
     * no newline is cut into pieces when it is larger than this.
     */
    private static final int MAX_LEN = 500;
    
    /**
     * Same text as the error startBluetooth reports when the connected device's battery is
     * critically low; startBluetooth passes its own literal, so the two must be kept in step by
     * hand.
     */
    private static final String BATTERY_ERROR_INFO = "电量很低，无法保证正常交易，请充电";

    /**
     * This value is in seconds, matching the TimeUnit passed to PIN input.
     */
    // 读卡超时时间（秒）
    private static final Integer TIMEOUT = 60;

    /**
     * BT DEVICE STATE
     */
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
    
    /**
     * Set true once a contactless or contact card trade is handed to a kernel, and set false at
     * the start of each checkCard and checkCard0, at the end of onEmvFinished and in the
     * listener's onError.
     */
    private Boolean isICcardTrade = false;
    
    /**
     * Records whether doReverselWithoutDeviceId has already reported a reversal during the current
     * trade, so onEmvFinished, the listener's onError and sendOnlineProcessResult try it at most
     * once; checkCard resets it to false just before calling checkCard0. While it is true,
     * onEmvFinished takes its failure branch even when the kernel reports success.
     */
    private boolean isReversel = false;
    
    /**
     * Set true just before startEmvUMS and back to false when the kernel reaches onRequestOnline.
     * If onEmvFinished fails while it is still true and no listed execute-result code matched, the
     * trade is reported as CANCEL and no reversal is attempted.
     */
    private boolean isCancel = false;
    
    /**
     * Full order ID of the running trade as the caller passed it. checkCard0 hands it whole to
     * startEmvUMS and the contactless kernel, while only its last 12 characters go into the BCD
     * flow data; results echo it back under OnlineProcessKey.orderId.
     */
    private String orderIdNow;
    
    /**
     * EMV controller for the current contact trade, created in checkCard0's COMMON_ICCARD branch.
     * sendOnlineProcessResult and the contact PIN callback call it later, so they depend on a
     * contact trade having been started first.
     */
    private EmvTransController controller;
    
    // Inside this class ICCardType names UMSSwipeBasic's nested type, so the SDK's is written in full.
    private com.newland.mtype.module.common.iccard.ICCardType icCardType;
    /**
     * 联机输入数据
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

    /**
     * Constant names become hashtable keys through toString in onEmvFinished and startQpboc
     * replies, so renaming a constant changes the key the delegate receives; startQpboc writes the
     * Merchant, Amount, Type and Time keys of its transaction rows as literals instead.
     */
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
     * Ten worker threads shared by getOfflineTransactionInfo and upgradeFirmware; the other
     * background operations each start a new Thread of their own.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    
    /**
     * Transaction type of the last checkCard call, passed on to checkCard0, where TRANSFER
     * overrides the contact EMV processing codes chosen from the option.
     */
    private UMSSwipeBasic.TransactionType transactionTypeNow;

    /**
     * Option of the current trade, set by checkCard. The EMV listener, startQpboc, the PIN
     * callbacks and sendOnlineProcessResult all branch on it, and several call equals on it, so
     * those paths need checkCard to have run first.
     */
    private UMSSwipeBasic.PbocOption pbocOptionNow;
    
    /**
     * Android context handed to driver.connect in startBluetooth and to Toast in showMsg.
     */
    private Context context;
    
    /**
     * Online-request table shared by the trade flow. onRequestOnline, QPBOCInputPin and
     * qpbocResult each replace it with a new table, and the PIN callbacks then add pinKsn and
     * encPIN to whichever table is current before passing that same table to
     * onRequestOnlineProcess.
     */
    Hashtable<String, String> data;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object and every delegate callback posted through it runs on that thread;
	 * constructing this object on a thread without a Looper throws. handleMessage stays empty
	 * because only posted Runnables are used.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
    
    /**
     * Trade amount as text after dividing the integer amount by 100 at two decimals, for example
     * "12.34" for 1234; checkCard0 writes it on every call.
     */
    private String amountString;
    
    /**
     * Driver loaded by reflection in the constructor. It stays null if loading fails, and
     * startBluetooth then throws inside its try and reports onDeviceDisconnected.
     */
    private DeviceDriver driver;
    //Mobile secure device info.
    private GetDeviceInfo deviceInfo;
    
    /**
     * BIN table source passed to ReadExcel.readBins when startQpboc checks whether a domestic
     * card's PAN is in tableA or tableB. checkCard only overwrites it when the caller supplies
     * binTables, so an omitted value keeps the previous trade's setting.
     */
    private String binTables;
    
    /**
     * Reset to true on each checkCard. While true, a contactless result 15 goes straight to PIN
     * entry unless the CDCVM rule already approved it, skipping the card-origin, BIN and
     * amount-limit rules.
     */
    private boolean isNeedPIN;
    
    /**
     * Caller's identifier from checkCard; onEmvFinished passes it to qpbocResult, which stores it
     * under the "identifier" key.
     */
    private String mIdentifier;
    /**
     * Connected device handle returned by driver.connect. stopBluetooth sets it back to null, and
     * most methods use it without a null check, relying on checkBTState instead.
     */
    private Device device;
    
    /**
     * Output of checkBatteryLevel: CRITICALLY_LOW below 13, LOW from 13 to 14, and null from 15
     * up.
     */
    private UMSSwipeBasic.BatteryStatus batteryStatus;
    
    /**
     * Battery percentage as text from getBatteryLevel, which gives "99" while charging;
     * checkBatteryLevel treats null as "99".
     */
    private String batteryLevel;
    
    /**
     * Receiver of every callback. Each posting wrapper checks it for null only when its Runnable
     * runs, so a callback that runs before setUMSSwipeDelegate is silently dropped.
     */
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    
    private String btaddr;
    
    /**
     * True when the trade amount is at or below qpsLimit, as computed in checkCard; startQpboc
     * uses it to let small contactless payments skip PIN entry.
     */
    private boolean isLimit;
    
    /**
     * When true, startQpboc requires a domestic card's PAN to be in tableA before the amount limit
     * can skip PIN entry; it is tested before isUseBINB, so BIN B applies only when this is false.
     */
    private boolean isUseBINA;
    
    /**
     * When true and BIN A is off, startQpboc lets the two listed credit AIDs skip PIN under the
     * limit, and requires other domestic cards' PANs to be in tableB before the limit can apply.
     */
    private boolean isUseBINB;
    
    /**
     * When true, startQpboc approves a result-15 card without PIN if Cdvcm reports that no PIN is
     * needed and that CDCVM was performed; this rule runs before every other PIN rule.
     */
    private boolean isUseCDCVM;
    
    /**
     * Caller's limit as text, in the same units as the trade amount; after checkCard derives
     * isLimit from it, it is only logged.
     */
    private String qpsLimit;
    /**
     * Result of the last magstripe read in checkCard0. requestPIN reads its account hash ID, so a
     * successful swipe has to come before requestPIN.
     */
    ReadUmsSwiperResult readSwiperResult;
    
    private UMSSwipeBasic.PrintInfoResult infoResult = UMSSwipeBasic.PrintInfoResult.OK;
	
	// 日志输出
	private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
    
    /**
     * Stores the context and loads the driver class by name; no connection is made until
     * startBluetooth.
     */
    public NewlandMe30Pos(Context context)
    {
        this.context = context;
        try
        {
            // Any failure here, including a class that cannot be found or instantiated, is printed
            // and leaves driver null.
            driver = (DeviceDriver)Class.forName("com.newland.me.MESeriesDriver").newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Receives the contact EMV kernel's events for trades started by startEmvUMS in checkCard0;
     * getEmvTransController binds this one listener to each new controller there.
     */
    EmvControllerListener emvControllerListener = new EmvControllerListener()
    {
        
        // Ends a contact EMV trade. A failure, or a trade already reversed, is mapped through the
        // execute-result codes, the isCancel flag and one reversal attempt. A success with
        // trResult reports APPROVED with the EMV tag summary and split IC data, while success
        // without trResult handles results 0, 1, 13 and 17 as an offline balance, an offline log
        // or an offline-accepted reply through qpbocResult.
        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo transInfo, boolean trResult)
            throws Exception
        {
            logger.debug("onEmvFinished()");
            logger.debug("pboc结果：" + transInfo.toString());
            if (!isSuccess || isReversel)
            {
                Hashtable<String, String> returndata = new Hashtable<String, String>();
                // Each recognised execute-result code maps to its own reply and returns before the
                // cancel and reversal steps: 254 goes to onError, 252 to CANCEL, and the others to
                // DECLINED with errCode and a fixed errInfo message.
                if (transInfo.getExecuteRslt() == 249)
                {
                    returndata.put("errCode", "249");
                    returndata.put("errInfo", "纯电子现金卡片，余额不足");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                if (transInfo.getExecuteRslt() == 247)
                {
                    returndata.put("errCode", "247");
                    returndata.put("errInfo", "流水初始化失败，请联系厂商");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 246)
                {
                    returndata.put("errCode", "246");
                    returndata.put("errInfo", "脱机流水已满，请上送脱机流水");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 254)
                {
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡损坏或缺少AID");
                    return;
                }
                else if (transInfo.getExecuteRslt() == 252)
                {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 248)
                {
                    returndata.put("errCode", "248");
                    returndata.put("errInfo", "交易只支持电子现金，现金余额不足");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 253)
                {
                    returndata.put("errCode", "253");
                    returndata.put("errInfo", "脱机数据认证失败");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 245)
                {
                    returndata.put("errCode", "245");
                    returndata.put("errInfo", "圈存后金额大于卡片余额上限");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                // Reached only when no listed code matched. isCancel is still true when the kernel
                // stopped before onRequestOnline, so such a trade is reported as CANCEL and the
                // stored reversal data is left untouched.
                if (isCancel)
                {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL,
                        new Hashtable<String, String>());
                    return;
                }
                // doReverselWithoutDeviceId is attempted at most once per trade. When it returns true,
                // this callback sends no DECLINED result itself.
                if (!isReversel)
                {
                    isReversel = doReverselWithoutDeviceId();
                }
                if (!isReversel)
                {
                    try
                    {
                        // Online options still report DECLINED here, with the order ID and
                        // whatever IC data could be split out; offline options fall to the default
                        // case and send nothing from this branch.
                        switch (pbocOptionNow)
                        {
                            case ONLINE_PAY:
                            case ONLINE_CANCEL:
                            case ONLINE_INQUIRY:
                            case ONLINE_CREDIT_FOR_LOAD:
                            case ONLINE_OFFLINE_PAY:
                                UMSSwipeBasic.TransactionResult transactionResult =
                                    UMSSwipeBasic.TransactionResult.DECLINED;
                                Hashtable<String, String> returnData =
                                    new Hashtable<String, String>();
                                returnData.put(OnlineProcessKey.orderId.toString(),
                                    getString(orderIdNow));
                                try
                                {
                                    // dealEncriptData splits the encrypted IC data into
                                    // length-prefixed pieces; piece 0 becomes tcData and piece 1
                                    // scriptData. A missing piece throws into the inner catch,
                                    // which prints it and keeps the keys already put, so the reply
                                    // still goes out.
                                    List<byte[]> byteList =
                                        dealEncriptData(transInfo.getEncript_ic55_data());
                                    returnData.put(OnlineProcessKey.pbocKsn.toString(),
                                        bytes2HexString(transInfo.getKsn()).substring(0, 16));
                                    returnData.put(OnlineProcessKey.scriptData.toString(),
                                        bytes2HexString(byteList.get(1)));
                                    
                                    // ONLINE_INQUIRY replies carry no tcData; every other online
                                    // option gets piece 0 as tcData.
                                    if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY))
                                    {
                                        returnData.put(OnlineProcessKey.tcData.toString(),
                                            bytes2HexString(byteList.get(0)));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                onReturnTransactionResult(transactionResult, returnData);
                                break;
                            default:
                                break;
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "IC卡交易发生错误");
                    }
                }
            }
            else
            {
                // A successful kernel run clears both reversal parameters first, so the next
                // checkCard does not report this trade as needing a reversal.
                noNeedReversel();
                try
                {
                    // With trResult set, only the online options reply; an offline option with
                    // trResult set sends nothing.
                    if (trResult)
                    {
                        switch (pbocOptionNow)
                        {
                            case ONLINE_PAY:
                            case ONLINE_CANCEL:
                            case ONLINE_INQUIRY:
                            case ONLINE_CREDIT_FOR_LOAD:
                            case ONLINE_OFFLINE_PAY:
                                // The card sequence number is left-padded to three digits for the
                                // CSN field, so "1" becomes "001"; a value of three or more digits
                                // is kept as it is, and an empty value stays empty.
                                String cardSeqNo = getString(transInfo.getCardSequenceNumber());
                                String aidseq = "";
                                if (cardSeqNo != null && !cardSeqNo.isEmpty())
                                {
                                    for (int i = cardSeqNo.length(); i < 3; i++)
                                    {
                                        aidseq = aidseq + "0";
                                    }
                                }
                                aidseq = aidseq + cardSeqNo;
                                String appLab = "";
                                if (transInfo.getApp_lab() != null)
                                {
                                    appLab = new String(transInfo.getApp_lab());
                                }
                                // The mark string is a pipe-separated summary of EMV values, each
                                // written as hex through bytes2HexString, which turns a missing
                                // array into an empty field instead of failing.
                                StringBuffer mark = new StringBuffer();
                                mark.append("AID:").append(bytes2HexString(transInfo.getAid_terminal())).append("|")
                                    .append("TC:")
                                    .append(bytes2HexString(transInfo.getAppCryptogram()))
                                    .append("|").append("TVR:")
                                    .append(bytes2HexString(transInfo.getTerminalVerificationResults()))
                                    .append("|").append("TSI:")
                                    .append(bytes2HexString(transInfo.getTSI()))
                                    .append("|").append("UNPR:")
                                    .append(bytes2HexString(transInfo.getUnpredictableNumber()))
                                    .append("|").append("ATC:")
                                    .append(bytes2HexString(transInfo.getAppTransactionCounter()))
                                    .append("|").append("AIP:")
                                    .append(bytes2HexString(transInfo.getApplicationInterchangeProfile()))
                                    .append("|").append("CVR:")
                                    .append(bytes2HexString(transInfo.getCvmRslt()))
                                    .append("|").append("Term Capa:")
                                    .append(bytes2HexString(transInfo.getTerminal_capabilities()))
                                    .append("|").append("IAD:")
                                    .append(bytes2HexString(transInfo.getIssuerApplicationData()))
                                    .append("|").append("CSN:").append(aidseq)
                                    .append("|").append("APPLAB:").append(getString(appLab));
                                UMSSwipeBasic.TransactionResult returnResult =
                                    UMSSwipeBasic.TransactionResult.APPROVED;
                                Hashtable<String, String> returnData =
                                    new Hashtable<String, String>();
                                returnData.put("mark", getString(mark.toString()));
                                returnData.put("cardBalance", getString(transInfo.getPbocCardFunds()));
                                returnData.put(OnlineProcessKey.orderId.toString(),
                                    getString(orderIdNow));
                                
                                try
                                {
                                    List<byte[]> byteList =
                                        dealEncriptData(transInfo.getEncript_ic55_data());
                                    returnData.put(OnlineProcessKey.pbocKsn.toString(),
                                        bytes2HexString(transInfo.getKsn()).substring(0, 16));
                                    returnData.put(OnlineProcessKey.scriptData.toString(),
                                        bytes2HexString(byteList.get(1)));
                                    
                                    if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY))
                                    {
                                        returnData.put(OnlineProcessKey.tcData.toString(),
                                            bytes2HexString(byteList.get(0)));
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                onReturnTransactionResult(returnResult, returnData);
                                break;
                                
                            default:
                                break;
                        }
                    }
                    else
                    {
                        // Only execute results 0, 1, 13 and 17 produce a reply when trResult is
                        // false; any other value ends the callback without telling the delegate.
                        int executeResult = transInfo.getExecuteRslt();
                        if (executeResult == 1 || executeResult == 0 || executeResult == 13
                            || executeResult == 17)
                        {
                            // Balance inquiries return the balance, the two limits as hex and the
                            // PAN in an Object table through onReturnOfflineInquiry, not as a
                            // transaction result.
                            if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE))
                            {
                                Hashtable<String, Object> returnDatas =
                                    new Hashtable<String, Object>();
                                returnDatas.put(OfflineInquiryKey.Balance.toString(),
                                    getString(transInfo.getPbocCardFunds()));
                                returnDatas.put("CLoadLimit",
                                    bytes2HexString(transInfo.getCloadlimit()));
                                returnDatas.put("SingleLimit",
                                    bytes2HexString(transInfo.getSinglelimit()));
                                returnDatas.put(OfflineInquiryKey.PAN.toString(),
                                    getString(transInfo.getCardNo()));
                                onReturnOfflineInquiry(returnDatas);
                                return;
                            }
                            if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS))
                            {
                                Hashtable<String, Object> returnDatas =
                                    new Hashtable<String, Object>();
                                // TransInfoUtil parses the card's PBOC log; when it returns null
                                // the reply still goes out, just without the Transactions key.
                                if (TransInfoUtil.getTransInfo(transInfo.getPbocLog()) != null)
                                {
                                    ArrayList<TransInfo> transinfoList =
                                        TransInfoUtil.getTransInfo(transInfo.getPbocLog());
                                    List<HashMap<String, String>> tranlist =
                                        new ArrayList<HashMap<String, String>>();
                                    for (TransInfo info : transinfoList)
                                    {
                                        HashMap<String, String> tranmap =
                                            new HashMap<String, String>();
                                        tranmap.put(OfflineInquiryKey.Merchant.toString(),
                                            getString(info.getTrmn()));
                                        tranmap.put(OfflineInquiryKey.Amount.toString(),
                                            getString(String.valueOf(info.getAnmout())));
                                        tranmap.put(OfflineInquiryKey.Type.toString(),
                                            getString(info.getType()));
                                        tranmap.put(OfflineInquiryKey.Time.toString(),
                                            getString(info.getTime()));
                                        tranlist.add(tranmap);
                                    }
                                    returnDatas.put(OfflineInquiryKey.Transactions.toString(),
                                        tranlist);
                                }
                                onReturnOfflineInquiry(returnDatas);
                                return;
                            }
                            // Any other option reports the result as OFFLINE_ACCEPTED through
                            // qpbocResult, which builds the same mark string plus time, balance
                            // and expiry fields.
                            qpbocResult(transInfo,
                                mIdentifier,
                                UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "IC卡交易发生错误");
                }
            }
            // Runs after every branch that does not return early; the early returns above for
            // specific codes, cancels and offline inquiries leave the flag as it was.
            isICcardTrade = false;
        }
        
        // Handles a kernel exception: a timeout is reported at once as TERMINATED, then one
        // reversal is tried, TERMINATED is sent for other errors when no reversal was reported,
        // and finally the flow is cancelled.
        @Override
        public void onError(EmvTransController controller, Exception e)
        {
            try
            {
                logger.debug("EmvControllerListener.onError()");
                logger.debug("e:" + e.getMessage());
                if (e instanceof ProcessTimeoutException)
                {
                    logger.debug("ProcessTimeoutException 3157");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED,
                        new Hashtable<String, String>());
                }
                e.printStackTrace();
                // As in onEmvFinished, a reversal is tried once. TERMINATED is sent from here only
                // when it does not report success and no timeout result was sent above.
                if (!isReversel)
                {
                    isReversel = doReverselWithoutDeviceId();
                }
                if (!isReversel && !(e instanceof ProcessTimeoutException))
                {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED,
                        new Hashtable<String, String>());
                }
                isICcardTrade = false;
                // Cancels the controller passed in by the kernel, which ends the flow that raised
                // the error; an exception from any step above is caught and printed below.
                controller.cancelEmv();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        
        // A fallback request from the kernel is reported only as an UNKNOWN error; no magstripe
        // retry is started.
        @Override
        public void onFallback(EmvTransInfo transInfo)
            throws Exception
        {
            NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
        }
        
        // Builds the online request from the card: sequence number, PAN, encrypted IC data with
        // its KSN, encrypted track 2 and the track KSN. GET_TRACK2 ends the flow here with
        // APPROVED; every other option reports the PAN and starts PIN entry, whose callback
        // completes data and calls onRequestOnlineProcess.
        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo)
            throws Exception
        {
            logger.debug("------------------>onRequestOnline");
            logger.debug("context:\n" + transInfo.toString());
            try
            {
                // Clearing isCancel here means any later kernel failure goes through the reversal
                // attempt in onEmvFinished instead of being reported as CANCEL.
                isCancel = false;
                data = new Hashtable<String, String>();
                data.put(OnlineProcessKey.cardSeqNum.toString(),
                    getString(transInfo.getCardSequenceNumber()));
                data.put(OnlineProcessKey.PAN.toString(), getString(transInfo.getCardNo()));
                // ONLINE_CANCEL and GET_TRACK2 requests leave out icData and pbocKsn; the track
                // fields below are added for every option.
                if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)
                    && !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow))
                {
                    data.put(OnlineProcessKey.icData.toString(),
                        bytes2HexString(transInfo.getEncript_ic55_data()));
                    data.put(OnlineProcessKey.pbocKsn.toString(),
                        bytes2HexString(transInfo.getKsn()).substring(0, 16));
                }
                data.put(OnlineProcessKey.encTrack2Ex.toString(),
                    bytes2HexString(transInfo.getTrack_2_eqv_data()));
                
                // The track KSN is hex characters 20 to 35 of the same KSN whose first 16
                // characters serve as the PBOC KSN. A shorter KSN makes substring throw into the
                // catch, which reports INPUT_INVALID.
                data.put(OnlineProcessKey.trackKsn.toString(),
                    bytes2HexString(transInfo.getKsn()).substring(20, 36));
                if (UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow))
                {
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, data);
                    // finishEmv runs right after the APPROVED reply is posted; the reply itself
                    // reaches the delegate later through mHandler.
                    controller.finishEmv();
                }
                else
                {
                    onReturnPAN(transInfo.getCardNo());
                    startPininputInPboc(AccountInputType.USE_ACCOUNT, transInfo.getCardNo());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "IC卡交易发生错误");
                return;
            }
            
        }
        
        // Only shows text to the delegate; PIN entry for contact trades is started from
        // onRequestOnline instead.
        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo)
            throws Exception
        {
            onDisplayText("pin输入");
            
        }
        
        // Left empty, as are selectApplication and cancelSelectApplication, so this class makes no
        // application choice of its own.
        @Override
        public void onRequestSelectApplication(EmvTransController controller,
            EmvTransInfo transInfo)
            throws Exception
        {
        }
        
        @Override
        public void onRequestTransferConfirm(EmvTransController controller,
            EmvTransInfo transInfo)
            throws Exception
        {
            onDisplayText("交易确认");
            
        }
    };

	/**
	 * Prepares a contactless online request and starts PIN entry on the device. It rebuilds data
	 * with the EMV tag summary, card data and KSN fields; the PIN callback then adds pinKsn and
	 * encPIN and hands data to onRequestOnlineProcess, while cancel, timeout and failure paths
	 * report PIN or transaction results instead.
	 */
	private void QPBOCInputPin(final EmvTransInfo emvTransInfo) {
		logger.debug("QPBOCInputPin");

		data = new Hashtable<String, String>();
		// Any exception while filling data is printed, and PIN entry still starts with whatever
		// keys were added before it.
		try {
			String cardSeq = "";
			String cardSequenceNumber = emvTransInfo.getCardSequenceNumber();
			if (cardSequenceNumber == null || cardSequenceNumber.isEmpty()) {
			} else {
				// left-pad the card sequence number with zeros to three digits
				for (int i = cardSequenceNumber.length(); i < 3; i++) {
					cardSeq += "0";
				}
			}
			cardSeq += cardSequenceNumber;
			String label = "";
			StringBuffer sb = new StringBuffer();
			if (emvTransInfo.getApp_lab() != null) {
				label = new String(emvTransInfo.getApp_lab());
			}

			sb.append("AID:").append(bytes2HexString(emvTransInfo.getAid_terminal())).append("|").append("TC:")
					.append(bytes2HexString(emvTransInfo.getAppCryptogram())).append("|").append("TVR:")
					.append(bytes2HexString(emvTransInfo.getTerminalVerificationResults())).append("|").append("TSI:")
					.append(bytes2HexString(emvTransInfo.getTSI())).append("|").append("UNPR:")
					.append(bytes2HexString(emvTransInfo.getUnpredictableNumber())).append("|").append("ATC:")
					.append(bytes2HexString(emvTransInfo.getAppTransactionCounter())).append("|").append("AIP:")
					.append(bytes2HexString(emvTransInfo.getApplicationInterchangeProfile())).append("|").append("CVR:")
					.append(bytes2HexString(emvTransInfo.getCvmRslt())).append("|").append("Term Capa:")
					.append(bytes2HexString(emvTransInfo.getTerminal_capabilities())).append("|").append("IAD:")
					.append(bytes2HexString(emvTransInfo.getIssuerApplicationData())).append("|").append("CSN:")
					.append(cardSeq).append("|").append("APPLAB:").append(getString(label));

			data.put("mark", sb.toString());
			data.put(OnlineProcessKey.cardSeqNum.toString(),
					getString(emvTransInfo.getCardSequenceNumber()));
			data.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
			data.put(OnlineProcessKey.icData.toString(),
					bytes2HexString(emvTransInfo.getEncript_ic55_data()));
			data.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
			data.put(OnlineProcessKey.encTrack2Ex.toString(),
					bytes2HexString(emvTransInfo.getTrack_2_eqv_data()));
			data.put(OnlineProcessKey.trackKsn.toString(),
					bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// PIN entry uses working key 1 and the FIXED scheme, binds the PIN to the card number, and
		// waits up to TIMEOUT seconds; the ten bytes of value 70 equal the 'F' characters that
		// startPininput passes.
		PinInput pinInput = (PinInput) device
				.getStandardModule(ModuleType.COMMON_PININPUT);
		pinInput.startStandardPinInput(new WorkingKey(1), PinManageType.FIXED,
				AccountInputType.USE_ACCOUNT, emvTransInfo.getCardNo(),
				new byte[]{70, 70, 70, 70, 70, 70, 70, 70, 70, 70}, true,
				"请输入密码：   请移卡\n无密码请按确认键", TIMEOUT, TimeUnit.SECONDS,
				new DeviceEventListener() {
                    @Override
                    @Deprecated
                    public Handler getUIHandler() {
                        return null;
                    }

                    @Override
					public void onEvent(DeviceEvent domainEvent,
							Handler handler) {
						onPinInputFinished((PinInputFinishedEvent) domainEvent,
								handler);

					}

					public void onPinInputFinished(PinInputFinishedEvent pEvent,
							Handler handler) {

						try {
							if (pEvent.isUserCanceled()) {
								onReturnPINResult(
										UMSSwipeBasic.PINResult.CANCEL, "", "");
								
							} else if (pEvent.isSuccess()) {
								UMSSwipeBasic.PINResult result = UMSSwipeBasic.PINResult.ENTERED;
								String encPin = ISOUtils.hexString(
										pEvent.getEncrypPin()).replaceAll(" ",
										"");
								String pinksn = ISOUtils.hexString(
										pEvent.getKsn()).substring(0, 16);
								// an all-zero PIN block means the PIN was bypassed
								if (encPin.contains("0000000000000000")) {
									encPin = "";
									pinksn = "";
									result = UMSSwipeBasic.PINResult.BYPASS;
								}
								data.put(OnlineProcessKey.pinKsn.toString(),
										pinksn);
								data.put(OnlineProcessKey.encPIN.toString(),
										encPin);
								// Only ONLINE_PAY flags a reversal on this contactless path,
								// whereas startPininputInPboc also flags ONLINE_CREDIT_FOR_LOAD
								// and ONLINE_OFFLINE_PAY.
								if (UMSSwipeBasic.PbocOption.ONLINE_PAY
										.equals(pbocOptionNow)) {
									// The reversal is flagged, only for ONLINE_PAY, before
									// onRequestOnlineProcess is called.
									needReversel();
								}
								onRequestOnlineProcess(data);
							} else if (pEvent.isFailed()) {
								// A DeviceInvokeException whose message contains nativeCode:06 is
								// treated as a cancel on the keypad, a timeout ends the trade as
								// TERMINATED, and any other failure is a COMM_ERROR.
								Exception exception = pEvent
										.getException();
								if (exception instanceof DeviceInvokeException
										&& exception
												.getLocalizedMessage()
												.contains(
														"nativeCode:" + "06")) {
									onReturnPINResult(
											UMSSwipeBasic.PINResult.CANCEL,
											"", "");
								} else if (exception instanceof ProcessTimeoutException) {
									onReturnTransactionResult(
											UMSSwipeBasic.TransactionResult.TERMINATED,
											new Hashtable<String, String>());
								} else {
									onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
											"密码输入失败");
								}
							} else {
								// An event that is neither cancelled, successful nor failed
								// produces a report only when it carries an exception; without one
								// it is ignored.
								if (null != pEvent.getException()) {
									if (pEvent.getException() instanceof ProcessTimeoutException) {
										onError(UMSSwipeBasic.ErrorCode.TIMEOUT,
												"密码输入超时");
									} else {
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
												"密码输入失败");
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							onError(UMSSwipeBasic.ErrorCode.COMM_ERROR,
									"输入密码失败");
						}
					}
				});
	}


	/**
	 * Bit position inside a print byte for pixel column x, most significant bit first: x = 0 gives
	 * 7, x = 7 gives 0 and x = 9 gives 6.
	 */
	private int calXoffset(int x) {
		return (7 - (x % 8));
	}


	/**
	 * Number of image rows sent in one printBytes call, keeping a slice near 800 bytes: a width of
	 * 384 gives 48 bytes per row and 800 / 48 = 16 rows, while a width of 10 rounds up to 2 bytes
	 * and gives 400 rows.
	 */
	private int calMaxH(int mWidth) {
		int mByteWidth;
		mByteWidth = (mWidth % 8 == 0) ? (mWidth / 8) : (mWidth / 8 + 1);
		int maxH = 800 / mByteWidth;
		return maxH;
	}


	/**
	 * Converts the bitmap into one byte row per pixel row, with the width rounded up to whole
	 * bytes; a 10-pixel row takes 2 bytes and its last 6 bits stay 0. The mask ignores alpha, so
	 * only the colour decides whether a pixel prints.
	 */
	private byte[][] bitmap2bytes(Bitmap bitMap) {

		byte[][] bytes = new byte[bitMap.getHeight()][(bitMap.getWidth() % 8 == 0) ? (bitMap
				.getWidth() / 8) : (bitMap.getWidth() / 8 + 1)];
		for (int h = 0; h < bitMap.getHeight(); h++) {
			for (int w = 0; w < bitMap.getWidth(); w++) {
				// any non-white pixel sets its bit, most significant bit first
				if ((bitMap.getPixel(w, h) & 0x00FFFFFF) != 0x00FFFFFF) {
					bytes[h][w / 8] |= 0x01 << (calXoffset(w));
				}
			}
		}
		return bytes;
	}


	/**
	 * Any state other than STATE_DISCONNECTED counts as connected here, while isDevicePresent
	 * requires STATE_CONNECTED exactly.
	 */
	private boolean checkBTState() {
		if (!btstate
				.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Cancels PIN entry on the device; device must already be set, because it is used without a
	 * null check.
	 */
	private void cancelPininput() {
		PinInput pininput = (PinInput) device
				.getStandardModule(ModuleType.COMMON_PININPUT);
		pininput.cancelPinInput();

	}


	/**
	 * Cancels a pending card read on the device; like cancelPininput it needs a non-null device.
	 */
	private void cancelCardRead() {
		CardReader cardReader = (CardReader) device
				.getStandardModule(ModuleType.COMMON_CARDREADER);
		cardReader.cancelCardRead();
	}


	/**
	 * Classifies batteryLevel and sets batteryStatus: "12" gives CRITICALLY_LOW and false, "14"
	 * gives LOW and true, and "50" clears the status and returns true. Text that is not a number
	 * makes Integer.valueOf throw, which returns false and leaves batteryStatus as it was.
	 */
	private boolean checkBatteryLevel() {
		try {
			if (null == batteryLevel) {
				batteryLevel = "99";
			}
			int level = Integer.valueOf(batteryLevel);

			if (level < 13) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
				return false;
			} else if (level < 15) {
				batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
			} else {
				batteryStatus = null;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Null becomes an empty string, which lets the mark strings tolerate missing EMV fields;
	 * callers that take substrings of a KSN still throw on that empty result.
	 */
	private String bytes2HexString(byte[] b) {
		String ret = "";
		if (null == b) {
			return "";
		}
		ret = ISOUtils.hexString(b);
		return ret;
	}

	
	
	// 等待设备事件返回的监听器
	private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T> {
		/**
		 * Blocks until onEvent has run; the fired flag makes it return at once when the event
		 * arrived before await was called, so no wake-up is lost.
		 */
		void await() throws InterruptedException {
			synchronized (lock) {
				if (!fired) {
					lock.wait();
				}
			}
		}

		@Override
		public Handler getUIHandler() {
			return null;
		}

		@Override
		public void onEvent(T event, Handler handler) {
			this.event = event;
			synchronized (lock) {
				fired = true;
				lock.notify();
			}
		}
		private final Object lock = new Object();
		private boolean fired = false;
		private T event;
	}
	

    /**
     * 磁条卡校验返回数据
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

        /**
         * Key string the delegate sees in check-card results; for every constant in this enum it
         * equals the constant's name.
         */
        private String value;

        CheckCardResultKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


	/**
	 * Runs one card read on checkCard's background thread: it sets the device clock, validates the
	 * order ID and amount, opens the readers allowed for pbocOption and blocks until a card is
	 * presented. A magstripe swipe is decoded and returned as MCR, a contactless card is reported
	 * as QPASS and handed to startQpboc, and a contact card is reported as ICC and started on the
	 * EMV kernel, whose listener carries the trade on.
	 */
	private void checkCard0(String orderid, String trackRandom, String authRandom,

			final UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transactionType, int tradeAmount,String terminalTime, String identifier) {
		// The clock is set before any input is checked, so a call rejected for its order ID has
		// still updated the device date.
		setDeviceDate(terminalTime);
		isICcardTrade = false;
		orderIdNow = orderid;
		// Only the last 12 characters go into the BCD flow data, so "12345678901234" becomes
		// "345678901234"; a shorter ID is refused. A null order ID throws here and checkCard
		// reports it as a read error.
		if (orderIdNow.length() < 12) {
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "订单号长度小于12");
			return;
		}
		orderid = orderIdNow.substring(orderIdNow.length() - 12);
		UMSSwipeBasic.CheckCardResult checkCardResult = UMSSwipeBasic.CheckCardResult.NONE;
		// 检查金额参数
		if (tradeAmount < 0) {
			onError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, "金额输入有误");
			return;
		}
		// 将分金额转换为元
		final BigDecimal amount = (new BigDecimal(tradeAmount)).divide(new BigDecimal(100)).setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		// A missing card-reader module is reported as no device detected.
		final CardReader cardReader = (CardReader) this.device.getStandardModule(ModuleType.COMMON_CARDREADER);
		if (cardReader == null) {
			onNoDeviceDetected();
			return;
		}
		// onWaitingForCard is posted before the reader opens, so the caller can prompt while
		// openCardReader blocks for up to TIMEOUT seconds.
		onWaitingForCard();
		final EventWaiter<OpenCardReaderEvent> waiter = new EventWaiter<OpenCardReaderEvent>();

		// 默认打开磁条和接触式IC
		ModuleType[] moduleTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD };
		// MSC_PAY opens only the magstripe reader; the online options add contactless to magstripe
		// and contact; offline payments and inquiries use the two chip readers;
		// ONLINE_CREDIT_FOR_LOAD uses contact only; any other option keeps magstripe plus contact.
		if (PbocOption.MSC_PAY.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_SWIPER };
			amountString = amount.toString();
		} else if (PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOption)
				|| PbocOption.GET_TRACK2.equals(pbocOption)
				|| PbocOption.ONLINE_PAY.equals(pbocOption)
				|| PbocOption.ONLINE_CANCEL.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_SWIPER,
					ModuleType.COMMON_ICCARD, ModuleType.COMMON_NCCARD };
		} else if (PbocOption.OFFLINE_PAY.equals(pbocOption)
				|| PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOption)
				|| PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_ICCARD,
					ModuleType.COMMON_NCCARD };
		} else if (PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOption)) {
			moduleTypes = new ModuleType[] { ModuleType.COMMON_ICCARD };
		}
		amountString = amount.toString();
				
		Hashtable<String, String> checkCardDataFromHardware = new Hashtable<String, String>();
		try {
			// The on-device prompt shows the amount only when it is above zero; the amount was
			// divided by 100 at two decimals, so 1234 appears as 12.34.
			String tip =(tradeAmount>0)?"金额："+amount.toString()+"元":"";
				tip += "\n\n     请使用银行卡";
			onDisplayText("正在打开刷卡器：" + transactionType.toString());
			cardReader.openCardReader(moduleTypes, TIMEOUT.intValue(), TimeUnit.SECONDS, tip, waiter);
			// await blocks this thread until the reader listener fires; the reader is closed only
			// in the exception path below.
			waiter.await();
		} catch (Exception e) {
			e.printStackTrace();
			cardReader.closeCardReader();// 发生异常也要关闭刷卡器
			// A thrown timeout becomes NO_RESPONSE with an empty table; any other exception
			// becomes BAD_SWIPE with null data.
			if (e instanceof ProcessTimeoutException) {
				onReturnCheckCardResult(CheckCardResult.NO_RESPONSE, checkCardDataFromHardware);
				return;
			}
			onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, null);
			return;
		}
		OpenCardReaderEvent event = waiter.event;
		if (event == null) {// 未读取到卡
			onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);
			return;
		}

		// A timeout carried inside the event is reported the same way as a thrown one.
		if(event.getException()!=null &&  event.getException() instanceof ProcessTimeoutException){
			onReturnCheckCardResult(CheckCardResult.NO_RESPONSE, checkCardDataFromHardware);
			return ;
		}

		ModuleType[] openedCardReader = event.getOpenedCardReaders();
		// 用户取消或未打开任何读卡器
		if (event.isUserCanceled() || openedCardReader == null || openedCardReader.length <= 0) {
			onReturnCheckCardResult(CheckCardResult.NONE, checkCardDataFromHardware);
			return;
		}

		
		if (!event.isSuccess()) {
			onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);
			return;
		}

		byte[] flowbcd = null;
		
		// The flow data is the BCD of the 12-character order ID followed by the BCD of
		// trackRandom, so 12 digits give a 6-byte first part. The magstripe reader and both chip
		// kernels receive this same array.
		byte[] orderidByte = ISOUtils.str2bcd(orderid, true);
		byte[] trackRandomByte = ISOUtils.str2bcd(trackRandom, true);
		flowbcd = ISOUtils.concat(orderidByte, trackRandomByte);
		logger.debug("orderid:"+orderid+" trackRandom: "+trackRandom+" anthrandom:"+authRandom);
		
		logger.debug("打开读卡器类型:"+openedCardReader[0]);
		// Only the first opened reader chooses the branch, even if the event lists more than one.
		switch (openedCardReader[0]) {
		case COMMON_SWIPER:// 刷卡
			// 磁条卡
		{
			final Swiper mSwiper = (Swiper) this.device
					.getStandardModule(ModuleType.COMMON_SWIPER);
			try {

				 // Reads all three tracks with no padding scheme, passing authRandom both
				 // hex-decoded and as raw bytes alongside the flow data.
				 readSwiperResult = mSwiper.readSwiperTrack(
						new SwiperReadModel[] {SwiperReadModel.READ_FIRST_TRACK,
								SwiperReadModel.READ_SECOND_TRACK,SwiperReadModel.READ_THIRD_TRACK },
						TrackSecurityPaddingType.NONE, 1, ISOUtils.hex2byte(authRandom), flowbcd, "BY_YIHEBAO_MODEL",authRandom.getBytes());
				logger.debug("刷卡结果为:"+readSwiperResult.toString());
			} catch (Exception e) {
				e.printStackTrace();
				// A timeout and any other read failure both end as BAD_SWIPE.
				if (e instanceof ProcessTimeoutException) {
					onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);
					return;
				}
				onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, checkCardDataFromHardware);				
				return;
			}
			
			if (readSwiperResult.getResultCode() == SwipRespCode.SUCCESS) {
				// 交易类型
				checkCardResult = UMSSwipeBasic.CheckCardResult.MCR;
				checkCardDataFromHardware = new Hashtable<String, String>();
				try {
					// initDeviceInfo refreshes deviceInfo, so the deviceId put below is the
					// connected device's current CSN.
					initDeviceInfo();
					byte secondtrack[] = readSwiperResult.getSecondTrackValidAndSeriveCode();
					// The 7-byte value is split into 4 expiry bytes and 3 service-code bytes; any
					// other length leaves both keys out.
					if(secondtrack != null && secondtrack.length == 7){
						byte expiryDatebyte[] = new byte[4];
						System.arraycopy(secondtrack, 0, expiryDatebyte, 0, expiryDatebyte.length);
						byte servicecodebyte[] = new byte[3];
						System.arraycopy(secondtrack, 4, servicecodebyte, 0, servicecodebyte.length);
						String servicecode = new String(servicecodebyte);
						servicecode.substring(0, 1);
						checkCardDataFromHardware.put(CheckCardResultKey.serviceCode.getValue(), servicecode);
						checkCardDataFromHardware.put(CheckCardResultKey.expiryDate.getValue(), new String(expiryDatebyte));
					}
					// 设备序列号
					checkCardDataFromHardware.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
					// 磁条信息KSN
					checkCardDataFromHardware.put(CheckCardResultKey.trackKsn.getValue(), readSwiperResult.getKsn());
					// 磁条主账号 PAN
					checkCardDataFromHardware.put(CheckCardResultKey.maskedPAN.getValue(), readSwiperResult.getAccount().getAcctNo());
					// 磁道信息
					checkCardDataFromHardware.put(CheckCardResultKey.encTrack2Ex.getValue(), bytes2HexString(readSwiperResult.getSecondTrackData()));
					// The addition data starts with a 2-byte length followed by that many name
					// bytes, and 16 more bytes are copied after them; with a length of 5, bytes 2
					// to 6 are the name and bytes 7 to 22 the copied block. Short data throws into
					// the catch, which only prints, so the cardholder name is left out.
					byte[] addidata = readSwiperResult.getAdditionData();
					byte[] lengthbyte = new byte[2];
					System.arraycopy(addidata, 0, lengthbyte, 0, lengthbyte.length);
					int length = ISOUtils.bytesToInt(lengthbyte, 0, 2, true);

					byte[] namebyte = new byte[length];
					System.arraycopy(addidata, 2, namebyte, 0, namebyte.length);
					byte[] cityCodebyte = new byte[16];
					System.arraycopy(addidata, length + 2, cityCodebyte, 0, cityCodebyte.length);
					// 持卡人信息
					checkCardDataFromHardware.put(CheckCardResultKey.cardholderName.getValue(), new String(namebyte));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Device authorisation runs outside that try, so a failure here escapes to
				// checkCard's catch and is reported as a read error instead of a swipe result.
				SecurityModule securityModule = (SecurityModule) this.device
						.getStandardModule(ModuleType.COMMON_SECURITY);
				AuthorizeDeviceResponse authorizeDevice = securityModule
						.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				checkCardDataFromHardware.put(CheckCardResultKey.authData.getValue(),
						bytes2HexString(authorizeDevice.getAuthOutputData()));

				onReturnCheckCardResult(checkCardResult, checkCardDataFromHardware);
				return;

			} else {
				onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, null);
				return;
			}
		}

		// The check-card result is posted before startQpboc runs, so the delegate learns it has a
		// contactless card before the kernel's result arrives.
		case COMMON_NCCARD:// 非接触式IC
		{
			// 修改交易类型
			checkCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
			checkCardDataFromHardware = new Hashtable<String, String>();
			try {
				initDeviceInfo();
				checkCardDataFromHardware.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());// 设别号
				SecurityModule securityModule = (SecurityModule) this.device.getStandardModule(ModuleType.COMMON_SECURITY);
				AuthorizeDeviceResponse authorizeDevice = securityModule
						.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				checkCardDataFromHardware.put(CheckCardResultKey.authData.getValue(), bytes2HexString(authorizeDevice.getAuthOutputData()));// 设备授权信息
			} catch (Exception e) {
				e.printStackTrace();
			}
			onReturnCheckCardResult(checkCardResult, checkCardDataFromHardware);
			isICcardTrade = true;
			logger.debug("非接交易参数:");
			logger.debug("pbocOption:"+pbocOption+"\ntradeAmount:"+amount+"\norderId:"+orderid+"\nidentifier:"+identifier+"\nflowbcd:"+Arrays.toString(flowbcd));
			startQpboc(pbocOption, amount, flowbcd, orderid, identifier);

			break;
		}
		case COMMON_ICCARD:// 接触式IC
		{
			checkCardResult = UMSSwipeBasic.CheckCardResult.ICC;
			// A new controller is bound to emvControllerListener for each contact trade and kept
			// in the field for sendOnlineProcessResult and the PIN callback.
			controller = ((EmvModule) this.device
					.getStandardModule(ModuleType.COMMON_EMV))
					.getEmvTransController(emvControllerListener);
			checkCardDataFromHardware = new Hashtable<String, String>();
			initDeviceInfo();
			checkCardDataFromHardware.put(CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
			SecurityModule securityModule = (SecurityModule) this.device
					.getStandardModule(ModuleType.COMMON_SECURITY);
			AuthorizeDeviceResponse authorizeDevice = securityModule
					.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
			checkCardDataFromHardware.put(CheckCardResultKey.authData.getValue(),
					bytes2HexString(authorizeDevice.getAuthOutputData()));
			onReturnCheckCardResult(checkCardResult, checkCardDataFromHardware);
			// onStartPboc is posted before the processing codes are chosen and the kernel is
			// started.
			onStartPboc();
			int processedCode = 0;
			int innercode = 13;	
			boolean forceOnline = false;
			
			// Each option picks a processing code, an internal code and whether to force online;
			// options without a case, such as ONLINE_OFFLINE_PAY, take the default. ONLINE_INQUIRY
			// and ONLINE_CANCEL keep the initial internal code 13, and the 00 literals are simply
			// 0.
			switch (pbocOption) {
			case AUTHORIZATION:{// 代理收单
				innercode = 12;
				processedCode = 3;
				break;
			}
			case OFFLINE_PAY: {// 脱机消费
				processedCode = 00;
				innercode = 11;
				break;
			}
			case OFFLINE_INQUIRY_TRANSACTIONS: {// 脱机查询日志
				processedCode = 10;
				innercode = 10;
				break;
			}
			case GET_TRACK2:
			case ONLINE_PAY: {// 联机消费
				processedCode = 00;
				innercode = 1;
				forceOnline = true;
				break;
			}
			case OFFLINE_INQUIRY_BALANCE: {// 脱机查询余额
				processedCode = 49;
				innercode = 37;
				break;
			}
			case ONLINE_INQUIRY: {// 联机查询余额
				processedCode = 49;
				// 联机查余额
				forceOnline = true;
				break;
			}
			case ONLINE_CREDIT_FOR_LOAD: {// 联机圈提
				processedCode = 96;
				// 联机圈提
				innercode = 33;
				forceOnline = true;
				break;
			}
			case ONLINE_CANCEL: {// 联机撤销
				processedCode = 49;
				forceOnline = true;
				break;
			}
			default:
				processedCode = 00;
				innercode = 1;
				forceOnline = false;
				break;
			}

			try {
				isCancel = true;
				isICcardTrade = true;
				
				// TRANSFER overrides whatever the option chose with 40 and 6; 06 is an octal
				// literal equal to 6.
				if (transactionType.equals(UMSSwipeBasic.TransactionType.TRANSFER)) {
					processedCode = 40;
					innercode = 06;
				}

				logger.debug("ic卡交易参数:");
				System.out.println("processedCode:"+processedCode+"\ninnercode:"+innercode+"\ntradeAmount:"+amount+"\norderIdNow:"
						+orderIdNow+"\nidentifier:"+identifier+"\nforceOnline:"+forceOnline+"\nflowbcd:"+Arrays.toString(flowbcd));
				// startEmvUMS gets the full order ID rather than the truncated one; the kernel's
				// results then arrive through emvControllerListener. A failure to start reports an
				// error and cancels the controller.
				controller.startEmvUMS(
						processedCode,
						innercode,
						amount,
						orderIdNow,
						identifier,
						forceOnline,
						flowbcd);
			} catch (Exception e) {
				e.printStackTrace();
				onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
				controller.cancelEmv();
			}

			break;
		}
		default:
			// Any other reader type ends the read with an UNKNOWN error.
			onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持的刷卡类型");
		}
	}
	

	/**
	 * 冲正：存在冲正标志且剩余冲正次数大于0时，返回设备号及冲正数据
	 */
	private boolean doReversel() {

		// 40706：冲正标志，40708：冲正次数
		String reverselFlag = getStringParams(40706);
		// Parameter 40706 is compared with "1" as the reversal flag and 40708 is parsed as the
		// remaining count, the same keys needReversel writes.
		String reverselCountString = getStringParams(40708);
		onDisplayText("冲正标志：" + reverselFlag + " 冲正次数" + reverselCountString);

		// An empty count reads as 0; a count that is not a number makes Integer.valueOf throw to
		// checkCard's catch.
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2254 reverselFlag:" + reverselFlag + "reverselCountString:" + reverselCountString + "count"+ count);
		// 如果冲正标识为1，并且还有冲正次数
		if ("1".equals(reverselFlag) && count > 0) {
			// Each reversal report spends one count, so the 3 written by needReversel allows three
			// reports; once the count reaches 0 the flag alone no longer triggers one.
			count--;
			setStringParams(40708, String.valueOf(count));

			// Unlike doReverselWithoutDeviceId, this first reports PENDING_PROCESS with the device
			// ID as a check-card result, since it runs at the start of checkCard before any card
			// is read.
			Hashtable<String, String> reSwpData = new Hashtable<String, String>();
			initDeviceInfo();
			reSwpData.put(CheckCardResultKey.deviceId.toString(), deviceInfo.getCsn());
			// 返回设备id
			onReturnCheckCardResult(CheckCardResult.PENDING_PROCESS,reSwpData);

			// 组装冲正数据
			Hashtable<String, String> response = new Hashtable<String, String>();
			/* 订单号 */
			response.put(OnlineProcessKey.orderId.toString(),getStringParams(40707));
			// 获取之前存的
			byte[] lastTransactionInfo = getLastTransactionInfo(InfoType.LastReverselInfo);
			// The reversal data and PBOC KSN come from the last stored reversal record, unpacked
			// as TLV tags 0xDF78 and 0xDF79; the KSN is cut to its first 16 hex characters.
			TLVPackage tlv = ISOUtils.newTlvPackage();
			tlv.unpack(lastTransactionInfo);
			response.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlv.getValue(0xDF78)));
			response.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlv.getValue(0xDF79)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, response);
			// Returning true makes checkCard stop, so no new trade starts while a reversal is
			// being reported.
			return true;
		}
		return false;
	}


	/**
	 * Same flag check and count spending as doReversel, but without the PENDING_PROCESS report,
	 * because it runs once a card trade is already under way; it returns true after posting
	 * TERMINATED with the order ID, reversal data and KSN.
	 */
	private boolean doReverselWithoutDeviceId() {
		// 判断是否需要冲正操作
		String reverselFlag = getStringParams(40706);

		String reverselCountString = getStringParams(40708);
		onDisplayText("冲正标志：" + reverselFlag + " 冲正次数" + reverselCountString);

		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);

		logger.debug("2308 reverselFlag:" + reverselFlag + "    reverselCountString:" + reverselCountString
				+ "       count:" + count);
		// 如果冲正标识为1，并且还有冲正次数
		if ("1".equals(reverselFlag) && count > 0) {
			count--;
			setStringParams(40708, String.valueOf(count));
			Hashtable<String, String> response = new Hashtable<String, String>();
			/* 订单号 */
			response.put(OnlineProcessKey.orderId.toString(), getStringParams(40707));
			logger.debug("orderId:"+getStringParams(40707));
			// 获取之前存的
			byte[] lastTransactionInfo = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage tlv = ISOUtils.newTlvPackage();
			tlv.unpack(lastTransactionInfo);
			response.put(OnlineProcessKey.reversalData.toString(), bytes2HexString(tlv.getValue(0xDF78)));
			logger.debug("reversalData:"+tlv.getValue(0xDF78));
			response.put(OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(tlv.getValue(0xDF79)).substring(0, 16));
			logger.debug("pbocKsn:"+bytes2HexString(tlv.getValue(0xDF79)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, response);
			return true;
		}
		return false;
	}

	

	/****************************** EMV ******************************/
	
	/**
	 * 交易类型转换，当前均返回空串
	 *
	 * @param type
	 * @return
	 */
	private String convertTradeType(TransactionType type) {
		// The switch has only a default case, so every type yields an empty string.
		String hexType = "";
		switch (type) {
		default:
			break;
		}
		return hexType;
	}


	// 按"1字节长度 + 数据"的格式拆分数据
	private List<byte[]> dealEncriptData(byte[] data) {
		// Splits length-prefixed pieces, for example 02 AA BB 01 CC gives [AA BB] and [CC], and
		// null input gives an empty list. If a length runs past the end, getSubBytes returns null,
		// that null is added and the loop ends; an exception midway returns the pieces read so
		// far.
		List<byte[]> list = new ArrayList<byte[]>();
		int index = 0;
		if (data == null) {
			return list;
		}
		int len = 0;
		try {
			while (index < data.length) {
				len = ISOUtils.bytesToInt(new byte[] { data[index] }, 0, 1, true);
				index++;
				byte[] arrays = getSubBytes(data, index, len);
				index += len;
				list.add(arrays);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * 打印反馈转换
	 * 
	 * @param result
	 * @return
	 */
	private PrintInfoResult doResult(PrinterResult result) {
		// NORMAL maps to OK, OUTOF_PAPER to NO_PAPER, and every other result, null included, to
		// FAIL.
		PrintInfoResult printInfoResult = PrintInfoResult.OK;
		if (result == PrinterResult.NORMAL) {
			printInfoResult = PrintInfoResult.OK;
		} else if (result == PrinterResult.OUTOF_PAPER) {
			printInfoResult = PrintInfoResult.NO_PAPER;
		} else {
			printInfoResult = PrintInfoResult.FAIL;
		}
		return printInfoResult;
	}
	


	/**
	 * Only null fails this check; an empty string passes.
	 */
	private boolean checkString(String str){
		return str != null;
	}


	// 充电时返回"99"，否则返回设备电量
	private String getBatteryLevel() {
		// Any nonzero charge state returns "99", which keeps checkBatteryLevel above both low
		// thresholds while charging.
		logger.debug("device.getBatteryEntity().getChargeState():" + device.getBatteryEntity().getChargeState());
		if (device.getBatteryEntity().getChargeState() != 0) {
			return "99";
		}
		return device.getBatteryLevel();
	}
	

	/**
	 * Expects text in the pattern yyyyMMddHHmmss; a ParseException is printed and the device clock
	 * is left unchanged, while a null date makes parse throw out of this method.
	 */
	private void setDeviceDate(String date) {
		DeviceManager deviceManager = (DeviceManager) device
				.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		Date date1;
		try {
			date1 = simpleDateFormat.parse(date);
			deviceManager.setDeviceDate(date1);

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Maps the product ID, written as hex text, to a model name; unknown codes give an empty
	 * string, and a null argument throws from equals.
	 */
	private String getDeviceModel(String deviceModel) {
		String realDeviceModel = "";
		if (deviceModel.equals("0031")) {
			realDeviceModel = "ME31";
		} else if (deviceModel.equals("0030")) {
			realDeviceModel = "ME30";
		} else if (deviceModel.equals("0035")) {
			realDeviceModel = "M35";
		} else if (deviceModel.equals("0036")) {
			realDeviceModel = "M36";
		} else if (deviceModel.equals("0180")) {
			realDeviceModel = "D180";
		} else if (deviceModel.equals("D200")) {
			realDeviceModel = "D200";
		} else if (deviceModel.equals("0210")) {
			realDeviceModel = "D210";
		} else if (deviceModel.equals("0218")) {
			realDeviceModel = "Vi218";
		} else if (deviceModel.equals("0200")) {
			realDeviceModel = "K200";
		} else if (deviceModel.equals("4702")) {
			realDeviceModel = "G2";
		} else if (deviceModel.equals("0020")) {
			realDeviceModel = "HZ-M20";
		} else if (deviceModel.equals("0022")) {
			realDeviceModel = "HZ-M22";
		} else if (deviceModel.equals("5008")) {
			realDeviceModel = "P8";
		} else if (deviceModel.equals("4E58")) {
			realDeviceModel = "N58";
		} else if (deviceModel.equals("0821")) {
			realDeviceModel = "C821";
		} else if (deviceModel.equals("0933")) {
			realDeviceModel = "C933E";
		}
		return realDeviceModel;
	}


	/**
	 * Maps the manufacturer ID, written as hex text, to a name; unknown codes give an empty
	 * string, and a null argument throws from equals.
	 */
	private String getManufacturer(String manufacturerCode) {
		String manufacturer = "";
		if (manufacturerCode.equals("0001")) {
			manufacturer = "Newland";
		} else if (manufacturerCode.equals("0002")) {
			manufacturer = "Landi";
		} else if (manufacturerCode.equals("0003")) {
			manufacturer = "Pax";
		} else if (manufacturerCode.equals("0004")) {
			manufacturer = "Sunyard";
		} else if (manufacturerCode.equals("0005")) {
			manufacturer = "Xinguodu";
		} else if (manufacturerCode.equals("0006")) {
			manufacturer = "dynamicode";
		} else if (manufacturerCode.equals("0007")) {
			manufacturer = "Hisense";
		} else if (manufacturerCode.equals("0008")) {
			manufacturer = "Newpos";
		} else if (manufacturerCode.equals("0009")) {
			manufacturer = "Centerm";
		}
		return manufacturer;
	}


	/**
	 * Translates the API's card type into the SDK constant of the same name; null and unlisted
	 * types give null.
	 */
	private com.newland.mtype.module.common.iccard.ICCardType getSDKICCardType(UMSSwipeBasic.ICCardType type) {
		if (type == null) {
			return null;
		}
		switch (type) {
		case AT24CXX:
			return com.newland.mtype.module.common.iccard.ICCardType.AT24CXX;
		case AT88SC102:
			return com.newland.mtype.module.common.iccard.ICCardType.AT88SC102;
		case AT88SC1604:
			return com.newland.mtype.module.common.iccard.ICCardType.AT88SC1604;
		case AT88SC1608:
			return com.newland.mtype.module.common.iccard.ICCardType.AT88SC1608;
		case CPUCARD:
			return com.newland.mtype.module.common.iccard.ICCardType.CPUCARD;
		case SLE44X2:
			return com.newland.mtype.module.common.iccard.ICCardType.SLE44X2;
		case SLE44X8:
			return com.newland.mtype.module.common.iccard.ICCardType.SLE44X8;
		default:
			return null;
		}
	}


	/**
	 * 把null替换为空字符串
	 */
	private String getString(String src) {
		if (src == null) {
			return "";
		} else {
			return src;
		}
	}


	// 只保留卡号后四位
	private String maskPan(String pan) {
		// Keeps the last four characters behind four asterisks, so "1234567890123456" becomes
		// "****3456"; null and values of four or fewer characters come back unchanged.
		return (pan != null && pan.length() > 4) ? "****" + pan.substring(pan.length() - 4) : pan;
	}

	// 交易信息文本, 卡号只保留后四位
	private String maskPan(EmvTransInfo info) {
		String pan = getString(info.getCardNo());
		// Every occurrence of the PAN inside the info text is replaced, so log lines built from it
		// show only the last four digits.
		return info.toString().replace(pan, maskPan(pan));
	}


	/**
	 * Reads one device parameter by key and decodes it as GBK; a missing value gives an empty
	 * string, which the reversal methods read as no flag and a count of 0.
	 */
	private String getStringParams(int key) {
		byte[] value = device.getDeviceParams(key).getValue(key);
		try {
			return value != null ? new String(value, "GBK") : "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Returns null instead of throwing when the requested range does not fit inside the array.
	 */
	private byte[] getSubBytes(byte[] bytes, int start, int len) {
		if (bytes != null && bytes.length >= start + len) {
			byte[] rs = new byte[len];
			System.arraycopy(bytes, start, rs, 0, len);
			return rs;
		}
		return null;
	}


	/**
	 * Null gives an empty array instead of an exception.
	 */
	private byte[] hexString2Bytes(String hexString) {
		if (hexString == null) {
			return new byte[0];
		} else {
			return ISOUtils.hex2byte(hexString);
		}
	}


	/**
	 * Refreshes deviceInfo from the security module; callers run it right before reading the CSN
	 * so the value belongs to the connected device.
	 */
	private void initDeviceInfo() {
		SecurityModule securityModule = (SecurityModule) device
				.getStandardModule(ModuleType.COMMON_SECURITY);
		deviceInfo = securityModule.getDeviceInfo();
	}


	/**
	 * Tests bit (8 - position) of the state word: position 8 reads the lowest bit, 7 the next, and
	 * 2 reads the bit of value 64; getDeviceInfo and printInfo use positions 8, 7, 6, 5 and 2. A
	 * null word throws UnsupportedOperationException.
	 */
	private boolean isSupport(int position, Integer supportInfo) {
		if (supportInfo == null)
			throw new UnsupportedOperationException(
					"hardware not support this method yet!");
		return (((supportInfo >> (8 - position)) & 1) == 1);
	}


	/**
	 * Marks the current trade as needing a reversal by writing "1" to parameter 40706 and "3" to
	 * the count 40708, which the reversal methods then spend one at a time; it runs just before
	 * the online request goes to the caller.
	 */
	private void needReversel() {
		try {
			this.setStringParams(40706, "1");
			this.setStringParams(40708, "3");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Clears both reversal parameters, as confirmTransaction does; called when the kernel succeeds
	 * and when the host response code is not 00.
	 */
	private void noNeedReversel() {
		this.setStringParams(40706, "0");
		this.setStringParams(40708, "0");
	}


	private void onBatteryLow(final UMSSwipeBasic.BatteryStatus batteryStatus) {
		logger.debug("---------------------------->onBatteryLow");
		// Each on... wrapper from here on posts its call to mHandler instead of calling the
		// delegate directly, so callbacks from worker threads arrive on the handler's thread in
		// the order they were posted.
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onBatteryLow(batteryStatus);
				}
			}
		});
	}


	private void onDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDeviceConnected();
				}
			}
		});
	}


	private void onDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDeviceDisconnected();
				}
			}
		});
	}


	private void onDisplayText(final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDisplayText(message);
				}
			}
		});
	}


	private void onError(final UMSSwipeBasic.ErrorCode umsBasicErrorCode,
			final String message) {
		// The error is logged at once, but the delegate sees it only when the posted Runnable
		// runs.
		logger.error("交易发生错误，ErrorCode:" + umsBasicErrorCode + ",message:" + message);
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onError(umsBasicErrorCode, message);
				}
			}
		});
	}


	private void onNoDeviceDetected() {
		logger.debug("----------------->onNoDeviceDetected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onNoDeviceDetected();
				}
			}
		});
	}


	/**
	 * Callers pass the shared data table itself, so keys written to data before the posted
	 * Runnable runs are visible to the delegate.
	 */
	private void onRequestOnlineProcess(final Hashtable<String, String> result) {
		logger.debug("onRequestOnlineProcess:");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onRequestOnlineProcess(result);
				}
			}
		});
	}


	private void onReturnApduResult(final boolean success, final String apdu,
			final int length) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnApduResult(success, apdu, length);
				}
			}
		});
	}


	private void onReturnAuthenticateDeviceResult(final String result,
			final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnAuthenticateDeviceResult(
							result, message);
				}
			}
		});
	}


	private void onReturnCheckCardResult(
			final UMSSwipeBasic.CheckCardResult checkCardResult,
			final Hashtable<String, String> decodeData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:" + checkCardResult);
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnCheckCardResult(
							checkCardResult, decodeData);
				}
			}
		});
	}


	private void onReturnCheckDeviceResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnCheckDeviceResult(result);
				}
			}
		});
	}


	private void onReturnDeviceInfo(final Hashtable<String, String> data) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnDeviceInfo(data);
				}
			}
		});
	}


	private void onReturnGetOfflineTransactionInfoResult(
			final Hashtable<String, String> transaction) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate
							.onReturnGetOfflineTransactionInfoResult(transaction);
				}
			}
		});
	}


	private void onReturnGetOfflineTransactionsResult(final int code,
			final ArrayList<Hashtable<String, String>> data) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnGetOfflineTransactionsResult(
							code, data);
				}
			}
		});
	}


	private void onReturnKsn(final Hashtable<String, String> ksn) {
		logger.debug("onReturnKsn()");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnKsn(ksn);
				}
			}
		});
	}


	private void onReturnOfflineInquiry(
			final Hashtable<String, Object> returnMsg) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnOfflineInquiry(returnMsg);
				}
			}
		});

	}


	/**
	 * The log shows only the last four digits, but the delegate receives the full PAN.
	 */
	private void onReturnPAN(final String pan) {
		// 日志中只保留卡号后四位
		logger.error("PAN:" + (pan != null && pan.length() > 4
				? "****" + pan.substring(pan.length() - 4) : pan));
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPAN(pan);
				}
			}
		});
	}


	private void onReturnPINResult(final UMSSwipeBasic.PINResult pinResult,
			final String pinKsn, final String pinBlock) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPINResult(pinResult, pinKsn,
							pinBlock);
				}
			}
		});
	}


	private void onReturnPowerOffIccResult(final boolean success) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPowerOffIccResult(success);
				}
			}
		});
	}


	private void onReturnPowerOnIccResult(final boolean success,
			final String atr, final String ksn, final int atrLength) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPowerOnIccResult(success, atr,
							ksn, atrLength);
				}
			}
		});
	}


	private void onReturnPrintInfoResult(final UMSSwipeBasic.PrintInfoResult result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPrintInfoResult(result);
				}
			}
		});
	}


	private void onReturnTransactionResult(
			final UMSSwipeBasic.TransactionResult transactionResult,
			final Hashtable<String, String> decodeData) {
		logger.debug("onReturnTransactionResult");
		logger.debug("TransactionResult:" + transactionResult);
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnTransactionResult(
							transactionResult, decodeData);
				}
			}
		});
	}


	private void onReturnUpdateAIDResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnUpdateAIDResult(result);
				}
			}
		});
	}


	private void onReturnUpdateRIDResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnUpdateRIDResult(result);
				}
			}
		});
	}


	private void onReturnUpgradeFirmwareProgress(
			final UMSSwipeBasic.UpgradeFirmwareInfo upgradeFirmwareInfo,
			final String message) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnUpgradeFirmwareProgress(
							upgradeFirmwareInfo, message);
				}
			}
		});
	}


	private void onStartPboc() {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onStartPboc();
				}
			}
		});
	}


	private void onWaitingForCard() {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onWaitingForCard();
				}
			}
		});
	}


	/**
	 * Shows a printing message on the LCD for the given number of seconds and sleeps that long,
	 * blocking the print thread. Text that is not a number falls back to 3 seconds, so " 5" would
	 * fail to parse unless its spaces were removed first, as printInfo does.
	 */
	private void printPause(String timeout) {
		int time = 3;
		try {
			time = Integer.valueOf(timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
		try {
			lcd.clearScreen();
			lcd.drawWithinTime("\n     正在打印...", time);
			Thread.sleep(time * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the reply for a contactless result that needs no further PIN: the EMV tag summary,
	 * card data, identifier, amount, a 14-digit transaction time, balance, order ID and
	 * four-character expiry. OFFLINE_ACCEPTED goes straight to onReturnTransactionResult; any
	 * other result adds track and KSN data and is sent as an online request without PIN entry.
	 */
	private void qpbocResult(final EmvTransInfo emvTransInfo,
			String transactionId,
			UMSSwipeBasic.TransactionResult transactionResult) {
		logger.debug("qpbocResult,transactionResult=" + transactionResult
				+ ",emvTransInfo=" + maskPan(emvTransInfo));
		try {
			OffLineStorageManager.getInstance(device);
			String cardSeq = getString(emvTransInfo.getCardSequenceNumber());
			if (null != cardSeq && !"".equals(cardSeq)) {
				// 卡序号左补零至3位
				String zeros = "";
				for (int length = cardSeq.length(); length < 3; length++) {
					zeros = zeros + "0";
				}
				cardSeq = zeros + cardSeq;
			} else {
				cardSeq = "";
			}
			String appLab = emvTransInfo.getApp_lab() != null ? new String(
					emvTransInfo.getApp_lab()) : "";
			data = new Hashtable<String, String>();

			StringBuffer tags = new StringBuffer();
			tags.append("AID:")
					.append(bytes2HexString(emvTransInfo.getAid_terminal()))
					.append("|")
					.append("TC:")
					.append(bytes2HexString(emvTransInfo.getAppCryptogram()))
					.append("|")
					.append("TVR:")
					.append(bytes2HexString(emvTransInfo
							.getTerminalVerificationResults()))
					.append("|")
					.append("TSI:")
					.append(bytes2HexString(emvTransInfo.getTSI()))
					.append("|")
					.append("UNPR:")
					.append(bytes2HexString(emvTransInfo
							.getUnpredictableNumber()))
					.append("|")
					.append("ATC:")
					.append(bytes2HexString(emvTransInfo
							.getAppTransactionCounter()))
					.append("|")
					.append("AIP:")
					.append(bytes2HexString(emvTransInfo
							.getApplicationInterchangeProfile()))
					.append("|")
					.append("CVR:")
					.append(bytes2HexString(emvTransInfo.getCvmRslt()))
					.append("|")
					.append("Term Capa:")
					.append(bytes2HexString(emvTransInfo
							.getTerminal_capabilities()))
					.append("|")
					.append("IAD:")
					.append(bytes2HexString(emvTransInfo
							.getIssuerApplicationData()))
					.append("|").append("CSN:").append(cardSeq).append("|")
					.append("APPLAB:").append(getString(appLab));
			data.put("mark", tags.toString());

			data.put(
					OnlineProcessKey.cardSeqNum.toString(),
					getString(emvTransInfo.getCardSequenceNumber()));
			data.put(OnlineProcessKey.PAN.toString(),
					getString(emvTransInfo.getCardNo()));
			data.put(OnlineProcessKey.icData.toString(),
					bytes2HexString(emvTransInfo.getEncript_ic55_data()));
			data.put("identifier", transactionId);
			// The PBOC KSN is added here only when present; the online branch below adds it
			// without that check, so a missing KSN there throws into the catch and is reported as
			// an error.
			if (emvTransInfo.getKsn() != null) {
				data.put(OnlineProcessKey.pbocKsn.toString(),
						bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
			}
			data.put("transactionAmount",
					getString(emvTransInfo.getAmountAuthorisedNumeric()));
			Calendar calendar = Calendar.getInstance();
			String year = String.valueOf(calendar.get(Calendar.YEAR));
			String transactionTime;
			String transactionDate;
			if (checkString(emvTransInfo.getTransaction_time())) {
				transactionTime = emvTransInfo.getTransaction_time();
				transactionDate = emvTransInfo.getTransactionDate();
				// transactionTime is the first two digits of the current year, then the date
				// padded to 6 digits, then the time padded to 6 digits, giving 14 digits. parseInt
				// drops leading zeros and %06d puts them back. For example, time "091500" parses
				// to 91500 and is written again as "091500". A non-numeric date or time throws
				// NumberFormatException, which the catch below reports through onError.
				String yearStr = year.substring(0, 2);
				data.put(
						"transactionTime",
						yearStr
								+ String.format(
										"%06d",
										Integer.parseInt(transactionDate))
								+ String.format("%06d",
										Integer.parseInt(transactionTime)));
				data.put(
						"transactionId",
						yearStr
								+ String.format(
										"%06d",
										Integer.parseInt(transactionDate))
								+ String.format("%06d",
										Integer.parseInt(transactionTime)));
			}
			data.put("cardBalance",
					getString(emvTransInfo.getPbocCardFunds()));
			data.put(OnlineProcessKey.orderId.toString(),
					orderIdNow);

			String cardExpiredDate = getString(emvTransInfo
					.getCardExpirationDate());
			// Only the first four characters of the expiry are kept, so a six-character value
			// loses its last two; a non-empty value shorter than four throws into the catch.
			if (!cardExpiredDate.equals("")) {
				cardExpiredDate = cardExpiredDate.substring(0, 4);
			}
			data.put("cardExpiredDate", cardExpiredDate);

			if (transactionResult == UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED) {
				logger.debug("脱机非接交易");
				onReturnTransactionResult(transactionResult,
						data);
			} else {
				logger.debug("小额免密不需要输入密码");
				data.put(OnlineProcessKey.pbocKsn.toString(),
						bytes2HexString(emvTransInfo.getKsn()).substring(0, 16));
				data.put(
						OnlineProcessKey.encTrack2Ex.toString(),
						bytes2HexString(emvTransInfo.getTrack_2_eqv_data()));
				data.put(OnlineProcessKey.trackKsn.toString(),
						bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
				onRequestOnlineProcess(data);
			}

		} catch (Exception e) {
			e.printStackTrace();
			onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
		}
	}


	// 重新计算尺寸
	private Bitmap reSizeBitmap(Bitmap bitmap, int width, int height) {

		// Scales to exactly the given width and height with filtering; a 200 by 100 source asked
		// for 400 by 50 is scaled by 2 horizontally and 0.5 vertically.
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) width / bitmap.getWidth());
		float scaleHeight = ((float) height / bitmap.getHeight());
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		return newBitmap;
	}


    /**
     * Writes one device parameter as a GBK-encoded TLV; negative tags and null values are ignored,
     * and an encoding error is only printed.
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
     * Shows a long Toast with the context; Toast needs a thread with a Looper, so this belongs on
     * the main thread.
     */
    private void showMsg(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

    }


    /**
     * Starts PIN entry for a magstripe trade with the account hash from requestPIN. Unlike the
     * chip flows it only reports onReturnPINResult and never sends an online request, and a
     * timeout reported as a failure is treated as a cancel.
     */
    private void startPininput(final AccountInputType accountInputType, String accountNo) {
        logger.debug("startPininput893");
        try {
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
                                    String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);
                                    String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
                                    if (encPIN.contains("0000000000000000")) {
                                        encPIN = "";
                                        pinKsn = "";
                                        theResult = PINResult.BYPASS;
                                    }
                                    onReturnPINResult(theResult, pinKsn, encPIN);

                                } else if (event.isFailed()) {
                                    Exception e = event.getException();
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
     * PIN entry inside a contact EMV trade, started from onRequestOnline. On success it adds the
     * PIN fields to data, finishes the kernel for ONLINE_CANCEL and ONLINE_INQUIRY, flags a
     * reversal for ONLINE_PAY, ONLINE_CREDIT_FOR_LOAD and ONLINE_OFFLINE_PAY, and then sends data
     * to onRequestOnlineProcess.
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
                                    // A user cancel here ends the whole trade as TERMINATED, not
                                    // only the PIN step.
                                    onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
                                } else if (event.isSuccess()) {// 用户成功输入密码并确认
                                    System.out.println("isSuccess---------------------");
                                    PINResult theResult = PINResult.ENTERED;
                                    String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
                                    String pinKSN = ISOUtils.hexString(event.getKsn()).substring(0, 16);
                                    if (encPIN.contains("0000000000000000")) {//免密的情况
                                        encPIN = "";
                                        pinKSN = "";
                                        theResult = PINResult.BYPASS;
                                    }

                                    data.put(OnlineProcessKey.pinKsn.toString(), pinKSN);
                                    data.put(OnlineProcessKey.encPIN.toString(), encPIN);

                                    // For these two options the kernel is finished before the
                                    // online request goes out; for ONLINE_CANCEL,
                                    // sendOnlineProcessResult also calls finishEmv and returns
                                    // without second issuance.
                                    if (PbocOption.ONLINE_CANCEL.equals(pbocOptionNow) || PbocOption.ONLINE_INQUIRY.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + ",finishEmv");
                                        controller.finishEmv();
                                    }

                                    if (PbocOption.ONLINE_PAY.equals(pbocOptionNow) || PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOptionNow) || PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOptionNow)) {
                                        logger.debug("pbocOption:" + pbocOptionNow + ",需要冲正");
                                        needReversel();
                                    }
                                    onRequestOnlineProcess(data);
                                } else if (event.isFailed()) {//输入失败
                                    System.out.println("isFailed---------------------");
                                    Exception e = event.getException();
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


    /**
     * Runs the contactless kernel synchronously on the checkCard thread and turns its execute
     * result into a reply. Results 0, 1, 13 and 17 give offline inquiries or OFFLINE_ACCEPTED, 15
     * runs the PIN decision through CDCVM, isNeedPIN, card origin, BIN tables and isLimit, and
     * listed error codes give DECLINED or CANCEL with errCode and errInfo.
     */
    private void startQpboc(UMSSwipeBasic.PbocOption option, BigDecimal tradeAmount, byte[] flowbcd, String oriTradeDate, String oriReferNumber) {
        logger.debug("startQpboc");
        try {
            final QPBOCModule qPBOCModule = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);

            Hashtable data = new Hashtable();
            int innerProcessingCode;
            final boolean online;

            // The switch reads pbocOptionNow rather than the option parameter, though checkCard0
            // passes the same value; options without a case, such as OFFLINE_PAY, run offline with
            // internal code 11.
            switch (pbocOptionNow) {
                case ONLINE_OFFLINE_PAY:
                    online = false;
                    innerProcessingCode = 1; // 普通消费联机+脱机类型
                    break;
                case OFFLINE_INQUIRY_BALANCE:
                    online = false;
                    innerProcessingCode = 37; // 余额查询脱机类型
                    break;
                case GET_TRACK2:
                    online = true;
                    innerProcessingCode = 0;
                    break;
                case OFFLINE_INQUIRY_TRANSACTIONS:
                    online = false;
                    innerProcessingCode = 10; // 交易明细脱机类型
                    break;
                case ONLINE_CANCEL:
                case ONLINE_PAY:
                    online = true;
                    innerProcessingCode = 1;
                    break;
                default:
                    online = false;
                    innerProcessingCode = 11;
            }

            logger.debug("开启QPBOC交易,参数:");
            logger.debug("innerProcessingCode:" + innerProcessingCode + "\ntradeAmount:" + tradeAmount +
                    "\nflowbcd:" + Arrays.toString(flowbcd) +
                    "\norderIdNow:" + orderIdNow +
                    "\nidentifier:" + oriReferNumber +
                    "\nisOnline:" + online);

            // Blocks for up to TIMEOUT seconds; the returned info drives every branch below, and a
            // thrown timeout is handled by the outer catch.
            EmvTransInfo emvTransInfo = qPBOCModule.startQPBOCByUMS1(innerProcessingCode, tradeAmount, flowbcd, TIMEOUT, TimeUnit.SECONDS, orderIdNow, oriReferNumber, online);
            int res = emvTransInfo.getExecuteRslt();
            logger.debug("QPBOC交易结果:" + emvTransInfo.getExecuteRslt());
            logger.debug("QPBOC交易结果:" + maskPan(emvTransInfo));
            // GET_TRACK2 with result 15 returns only the PAN and track KSN as APPROVED and skips
            // the PIN decision entirely.
            if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && res == 15) {
                Hashtable calldata = new Hashtable();
                calldata.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                // This keeps hex characters 20 to 35, which are bytes 10 to 17 of the KSN. A KSN
                // shorter than 18 bytes throws here. The outer catch reports that error through
                // onError.
                calldata.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, calldata);
                System.out.println("pan="+maskPan(getString(emvTransInfo.getCardNo())));
                return;
            } else if (res == 1 || res == 0 || res == 13 || res == 17) {
                if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
                    String balance = emvTransInfo.getPbocCardFunds();
                    Hashtable balanceNode = new Hashtable();
                    if (balance != null) {
                        balanceNode.put(OfflineInquiryKey.Balance.toString(), balance);
                    }
                    balanceNode.put("CLoadLimit", bytes2HexString(emvTransInfo.getCloadlimit()));
                    balanceNode.put("SingleLimit", bytes2HexString(emvTransInfo.getSinglelimit()));
                    balanceNode.put((OfflineInquiryKey.PAN).toString(), getString(emvTransInfo.getCardNo()));
                    onReturnOfflineInquiry(balanceNode);
                } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
                    Hashtable transactions = new Hashtable();
                    if (TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog()) != null) {
                        ArrayList<TransInfo> transInfos = TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog());
                        logger.debug("交易明细查询结果:");
                        List<HashMap<String, String>> transactionList = new ArrayList<HashMap<String, String>>();
                        for (TransInfo transInfo : transInfos) {
                            HashMap<String, String> transactionMap = new HashMap<String, String>();
                            transactionMap.put("Merchant", getString(transInfo.getTrmn()));// 商户标识
                            transactionMap.put("Amount", getString(String.valueOf(transInfo.getAnmout())));// 交易金额
                            transactionMap.put("Type", getString(transInfo.getType()));// 交易类型
                            transactionMap.put("Time", getString(transInfo.getTime()));// 交易时间
                            logger.debug(transInfo.toString());
                            transactionList.add(transactionMap);
                        }
                        transactions.put(OfflineInquiryKey.Transactions.toString(), transactionList);
                    }
                    onReturnOfflineInquiry(transactions);
                } else {
                    qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
                }
            } else if (res == 2) {
                // The branches below compare against hex constants: 0xF8, 0xF9, 0xFA, 0xFB, 0xFD,
                // 0xFE and 0xFF are 248, 249, 250, 251, 253, 254 and 255, so the errCode text
                // written as "" + res is the decimal form, and the 0xF8 and 0xFD branches write
                // "248" and "253" directly.
                data.put("errCode", "" + res);
                data.put("errInfo", "交易拒绝");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFC) {
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
            } else if (res == 0xFF) {
                data.put("errCode", "" + res);
                data.put("errInfo", "卡片交互异常等");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFE) {
                data.put("errCode", "" + res);
                data.put("errInfo", "终端AID参数丢失");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFA) {
                data.put("errCode", "" + res);
                data.put("errInfo", "不支持电子现金");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFB) {
                data.put("errCode", "" + res);
                data.put("errInfo", "交易金额大于终端限额");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFC) {
                data.put("errCode", "" + res);
                data.put("errInfo", "取消");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xF8) {
                data.put("errCode", "248");
                data.put("errInfo", "交易只支持电子现金，现金余额不足");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xF9) {
                data.put("errCode", "" + res);
                data.put("errInfo", "纯电子现金卡片，余额不足");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFD) {
                data.put("errCode", "253");
                data.put("errInfo", "脱机数据认证失败");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 15) {
                logger.error("脱机输入pin------");
                // For result 15, OFFLINE_PAY declines and ONLINE_CANCEL always asks for a PIN;
                // every other option goes through the rules below in order, and the first rule
                // that decides ends the call.
                if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
                    data.put("errCode", "248");
                    data.put("errInfo", "交易只支持电子现金，现金余额不足");
                    onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
                } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)) {
                    QPBOCInputPin(emvTransInfo);

                } else {
                    Cdvcm cdvcm = new Cdvcm(emvTransInfo.getCdcvm());
                    logger.debug("emvTransInfo.getCdcvm()=" + ISOUtils.hexString(emvTransInfo.getCdcvm()) + ",isDocdcvm=" + cdvcm.isDocdcvm());
                    ReadExcel readExcel = new ReadExcel() ;
                    String pan = emvTransInfo.getCardNo();
                    logger.debug("pan="+maskPan(pan));
                    if (isUseCDCVM) {
                        logger.debug("启动cdvcm");
                        // CDCVM approval needs both no PIN required and CDCVM performed; otherwise
                        // the following rules apply even when isUseCDCVM is true.
                        if (!cdvcm.isNeedPin() && cdvcm.isDocdcvm()) {
                            logger.debug("不要求pin且cdcvm已经执行，不需要输入pin");
                            qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.APPROVED);
                            return;
                        }
                    }
                    if (isNeedPIN) {
                        logger.debug("走原有联机流程");
                        QPBOCInputPin(emvTransInfo);
                        return;
                    }
                    logger.debug("走小额免密流程");
                    String codeA = null;
                    String codeB = null;
                    if(emvTransInfo.getCurrencyCodeA() != null){
                        codeA = emvTransInfo.getCurrencyCodeA();
                    }
                    if(emvTransInfo.getCurrencyCodeB() != null){
                        codeB = emvTransInfo.getCurrencyCodeB();
                    }
                    logger.debug("币种：0xDF71(codeA)="+getString(codeA)+",0x9F51(codeB)="+getString(codeB));
                    //0156 人民币
                    boolean isOutCard = false;
                    // A card counts as foreign only when both currency codes are present and
                    // neither equals "0156"; a missing code makes the card domestic.
                    if(codeA != null && codeB != null && !(codeA.equals("0156")) && !(codeB.equals("0156"))){
                        isOutCard = true;
                    }
                    if(isOutCard){
                        logger.debug("外卡");
                        //外卡
                        String selectAid = ISOUtils.hexString(emvTransInfo.getDedicatedFileName());
                        logger.debug("select aid="+selectAid);
                        // Foreign cards may skip PIN only for the two listed AIDs and only when
                        // isLimit is true; every other foreign card asks for a PIN.
                        if ((selectAid.equals("A0000333010102")) || (selectAid.equals("A0000333010103"))) {
                            logger.debug("贷记卡");
                            if (isLimit) {
                                //小于等于，免密
                                logger.debug("交易金额小于等于pos限额，不需要输入pin");
                                qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.APPROVED);
                            } else {
                                //大于pos限额，输入密码
                                logger.debug("交易金额大于pos限额，需要输入pin");
                                QPBOCInputPin(emvTransInfo);
                            }
                        } else {
                            logger.debug("非贷记卡，需要输入pin");
                            QPBOCInputPin(emvTransInfo);
                        }
                    }else{
                        logger.debug("内卡");
                        // Domestic rules: BIN A, when enabled, takes precedence over BIN B, and
                        // with neither enabled isLimit alone decides.
                        if (isUseBINA) {
                            logger.debug("启用bin A");
                            boolean isInA = readExcel.readBins("tableA", pan, binTables);
                            if (isInA) {
                                logger.debug("在A表");
                                if (isLimit) {
                                    logger.debug("交易金额小于等于pos限额不需要输入pin");
                                    qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.APPROVED);
                                } else {
                                    logger.debug("交易金额大于pos限额，需要输入pin");
                                    QPBOCInputPin(emvTransInfo);
                                }
                            } else {
                                logger.debug("不在A表，需要输入pin");
                                QPBOCInputPin(emvTransInfo);
                            }
                        } else if (isUseBINB) {
                            logger.debug("启用bin B");
                            String selectAid = ISOUtils.hexString(emvTransInfo.getDedicatedFileName());
                            logger.debug("select aid="+selectAid);
                            if ((selectAid.equals("A0000333010102")) || (selectAid.equals("A0000333010103"))) {
                                //贷记卡
                                logger.debug("贷记卡");
                                if (isLimit) {
                                    //小于等于，免密
                                    logger.debug("交易金额小于等于pos限额不需要输入pin");
                                    qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.APPROVED);
                                } else {
                                    //大于pos限额，输入密码
                                    logger.debug("交易金额大于pos限额，需要输入pin");
                                    QPBOCInputPin(emvTransInfo);
                                }
                            } else {
                                logger.debug("非贷记卡");
                                boolean isInB = readExcel.readBins("tableB", pan, binTables);
                                if (isInB) {
                                    logger.debug("在B表");
                                    if (isLimit) {
                                        logger.debug("交易金额小于等于pos限额不需要输入pin");
                                        qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.APPROVED);
                                    } else {
                                        logger.debug("交易金额大于pos限额，需要输入pin");
                                        QPBOCInputPin(emvTransInfo);
                                    }
                                } else {
                                    logger.debug("不在B表，需要输入pin");
                                    QPBOCInputPin(emvTransInfo);
                                }
                            }
                        } else {
                            if (isLimit) {
                                //小于等于，免密
                                logger.debug("交易金额小于等于pos限额不需要输入pin");
                                qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.APPROVED);
                            } else {
                                //大于pos限额，输入密码
                                logger.debug("交易金额大于pos限额，需要输入pin");
                                QPBOCInputPin(emvTransInfo);
                            }
                        }
                    }
                }
            } else {
                // Any result not matched above is declined, with the raw code as errCode.
                data.put("errCode", "" + res);
                data.put("errInfo", "未知异常");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A timeout is reported as CANCEL. Any other exception is reported through onError.
            if (e instanceof ProcessTimeoutException) {
                logger.debug("ProcessTimeoutException");
                Hashtable data = new Hashtable();
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, data);
            } else {
                onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
            }
        }
    }
    

    @Override
    public void cancelSelectApplication() {}


    /**
     * Runs on a new thread: the random data is sent as BCD to authorizeDevice, and the delegate
     * receives the authorisation output as hex together with the device CSN; a null or empty input
     * is rejected as INPUT_INVALID.
     */
    @Override
    public void authenticateDevice(final String randomData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                    } else {
                        SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                        if (randomData == null || "".equals(randomData)) {
                            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "认证设备，传入的认证随机数为空");
                        } else {
                            AuthorizeDeviceResponse authorizeDevice = securityModule.authorizeDevice(ISOUtils.str2bcd(randomData, true));
                            ISOUtils.hexString(authorizeDevice.getAdditionData());
                            initDeviceInfo();
                            onReturnAuthenticateDeviceResult(bytes2HexString(authorizeDevice.getAuthOutputData()),deviceInfo.getCsn());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "认证设备出错");
                }
            }
        }).start();
    }

    /**
     * Unlike the other key enums here, device_id's key string is "deviceId", not its constant
     * name, so callers must use getValue, as getKsn does.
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


    /**
     * Parses the caller's parameters, resets the per-trade options to their defaults, applies any
     * overrides given, and then runs the reversal check and card read on a new thread; every
     * result arrives through the delegate.
     */
    @Override
    public void checkCard(UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transType, Hashtable<String, String> transactionParams) {
        this.isICcardTrade = false;
        final String orderId = transactionParams.get("orderId");
        final String trackRandom = transactionParams.get("trackRandom");
        final String authRandom = transactionParams.get("authRandom");
        // amount is required: a missing or non-numeric value makes parseInt throw on the caller's
        // thread, before any thread is started.
        final int amount = Integer.parseInt(transactionParams.get("amount"));
        final String terminalTime = transactionParams.get("terminalTime");
        final String identifier = transactionParams.get("identifier");
        this.pbocOptionNow = pbocOption;
        this.transactionTypeNow = transType;
        this.mIdentifier = identifier;
        // These defaults are applied on every call, so an option the caller omits falls back
        // instead of keeping the last trade's value; binTables is the one field that keeps its
        // previous value.
        this.isUseCDCVM = false;
        this.isUseBINA = false;
        this.isUseBINB = false;
        this.isNeedPIN = true;
        this.qpsLimit = null;
        this.isLimit = false;
        this.logger.debug("上层传递的交易参数:\norderId:" + orderId + "\ntrackRandom:" + trackRandom + "\nauthRandom:" + authRandom + "\npbocOption:" + pbocOption + "\ntransType:" + transType + "\namount:" + amount + "\nterminalTime:" + terminalTime + "\nidentifier:" + identifier);
        // Only the exact text "true" enables a flag; any other supplied value turns it off.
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
            // Both values are divided by 100 at two decimals and isLimit becomes true when the
            // amount is not above the limit: with qpsLimit "30000", amounts 25000 and 30000 set it
            // and 30001 does not. A non-numeric limit throws on the caller's thread.
            BigDecimal qpsBigDecimal = new BigDecimal(this.qpsLimit).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_DOWN);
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
        this.logger.debug("qpsLimit:" + this.qpsLimit + ",isLimit=" + this.isLimit);
        this.logger.debug("binTables:" + getString(this.binTables));
        // Failures on this thread are printed and reported through onError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NewlandMe30Pos.this.checkBTState()) {
                        NewlandMe30Pos.this.onNoDeviceDetected();
                        return;
                    }
                    // A pending reversal is reported instead of starting a new trade, and the call
                    // ends there.
                    if (NewlandMe30Pos.this.doReversel()) {
                        return;
                    }
                    // The order ID is stored as parameter 40707 before the read, so a later
                    // reversal report names this order.
                    NewlandMe30Pos.this.setStringParams(40707, orderId);
                    // isReversel is reset only after the reversal check, so each new trade may
                    // attempt one reversal of its own.
                    NewlandMe30Pos.this.isReversel = false;
                    NewlandMe30Pos.this.checkCard0(orderId, trackRandom, authRandom, NewlandMe30Pos.this.pbocOptionNow, NewlandMe30Pos.this.transactionTypeNow, amount, terminalTime, NewlandMe30Pos.this.mIdentifier);
                } catch (Exception e) {
                    e.printStackTrace();
                    NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "读卡发生错误");
                }
            }
        }).start();
    }


    @Override
    public void checkDevice() {
        if (!checkBTState()) {
            onNoDeviceDetected();
        } else {
            // Reports true only for STATE_CONNECTED, although checkBTState above accepted any
            // state other than disconnected.
            onReturnCheckDeviceResult(isDevicePresent());
        }
    }


    @Override
    public void confirmAllOfflineTransactions() {
        try {
            // Storage failures are only printed; neither confirm method sends a callback.
            OffLineStorageManager.getInstance(this.device).initOfflineFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void confirmOfflineTransaction(String id) {
        try {
            OffLineStorageManager.getInstance(this.device).comfirmOffline(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void confirmTransaction() {
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
            } else {
                // Clears the two reversal parameters to confirm the last trade; this is skipped
                // with onNoDeviceDetected when not connected.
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
                    // The level starts at 2 and the finally block always writes it, so a failed
                    // battery read still reports a level.
                    int batteryLevel = 2;
                    NewlandMe30Pos.this.deviceInfo = securityModule.getDeviceInfo();
                    if (NewlandMe30Pos.this.deviceInfo.getBootVersion() != null) {
                        // bootLoaderVersion is the only key added through toString, which equals
                        // its value; hardwareVersion is filled from getFirmwareVersion and
                        // firmwareVersion from getAppVersion.
                        ht.put(DeviceInfoKey.bootLoaderVersion.toString(), NewlandMe30Pos.this.deviceInfo.getBootVersion());
                    }
                    ht.put(DeviceInfoKey.hardwareVersion.getValue(), NewlandMe30Pos.this.deviceInfo.getFirmwareVersion());
                    ht.put(DeviceInfoKey.firmwareVersion.getValue(), NewlandMe30Pos.this.deviceInfo.getAppVersion());
                    // The track, PIN pad and old-device entries are fixed values, not read from
                    // the device.
                    ht.put(DeviceInfoKey.isSupportedTrack1.getValue(), "true");
                    ht.put(DeviceInfoKey.isSupportedTrack2.getValue(), "true");
                    ht.put(DeviceInfoKey.isSupportedTrack3.getValue(), "true");
                    ht.put(DeviceInfoKey.isSupportedPINPad.getValue(), "true");
                    ht.put(DeviceInfoKey.isOldDevice.getValue(), "false");
                    int state = NewlandMe30Pos.this.deviceInfo.getDeviceState();
                    // Capability flags come from bits of the device state word through isSupport,
                    // at positions 8, 6, 5, 7 and 2.
                    ht.put(DeviceInfoKey.isSupportedLCD.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(8, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedRFID.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(6, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedIC.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(5, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedPrinter.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(7, Integer.valueOf(state))));
                    ht.put(DeviceInfoKey.isSupportedBluetooth.getValue(), String.valueOf(NewlandMe30Pos.this.isSupport(2, Integer.valueOf(state))));
                    ht.put("deviceId", NewlandMe30Pos.this.getString(NewlandMe30Pos.this.deviceInfo.getCsn()));
                    ht.put("sn", NewlandMe30Pos.this.getString(NewlandMe30Pos.this.deviceInfo.getSn()));
                    // Manufacturer and product IDs are written as hex text before lookup; unknown
                    // IDs give empty strings.
                    ht.put(DeviceInfoKey.manufacturer.getValue(), NewlandMe30Pos.this.getManufacturer(ISOUtils.hexString(NewlandMe30Pos.this.deviceInfo.getManufacturerId())));
                    ht.put(DeviceInfoKey.model.getValue(), NewlandMe30Pos.this.getDeviceModel(ISOUtils.hexString(NewlandMe30Pos.this.deviceInfo.getProductId())));
                    try {
                        NewlandMe30Pos.this.batteryLevel = NewlandMe30Pos.this.getBatteryLevel();
                        BatteryEntity batteryEntity = NewlandMe30Pos.this.device.getBatteryEntity();
                        int batteryPercent = Integer.valueOf(NewlandMe30Pos.this.batteryLevel).intValue();
                        if (batteryPercent != 0) {
                            // The percentage maps to 1 to 5: 0 and 24 give 1, 25 gives 2, 60 gives
                            // 3, 99 gives 4 and 100 gives 5; a charging device reads as 99 and
                            // gives 4.
                            batteryLevel = (batteryPercent / 25) + 1;
                        } else {
                            batteryLevel = 1;
                        }
                        ht.put(DeviceInfoKey.isCharging.getValue(), batteryEntity.getChargeState() == 0 ? "false" : "true");
                        ht.put(DeviceInfoKey.isUsbConnected.getValue(), batteryEntity.getUsbState() == 0 ? "false" : "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ht.put(DeviceInfoKey.batteryLevel.getValue(), String.valueOf(batteryLevel));
                    }
                    try {
                        // AID and RID status is optional: any failure only logs and leaves both
                        // keys out of the reply.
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
                    // Failures are only printed, so the delegate gets no callback when the KSN
                    // read fails.
                    NewlandMe30Pos.this.deviceInfo = securityModule.getDeviceInfo();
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
     * Returns the stored record of the given type from the EMV module; the reversal methods unpack
     * it as TLV.
     */
    public byte[] getLastTransactionInfo(InfoType infoType) {
        return ((EmvModule) this.device.getStandardModule(ModuleType.COMMON_EMV)).getLastTransactionInfo(infoType);
    }


    @Override
    public void getOfflineTransactionInfo(final String id) {
        this.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the shared pool; a failure is printed and no callback is sent.
                    Hashtable<String, String> result = OffLineStorageManager.getInstance(NewlandMe30Pos.this.device).getOfflineData(id);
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
                    // The count is the list size; without isNeedDetailList an empty list goes with
                    // it, and any failure reports 0 with an empty list.
                    ArrayList<Hashtable<String, String>> list = OffLineStorageManager.getInstance(NewlandMe30Pos.this.device).getOfflineDataCount();
                    int count = list.size();
                    if (isNeedDetailList) {
                        NewlandMe30Pos.this.onReturnGetOfflineTransactionsResult(count, list);
                    } else {
                        NewlandMe30Pos.this.onReturnGetOfflineTransactionsResult(count, new ArrayList<>());
                    }
                } catch (Exception e) {
                    NewlandMe30Pos.this.onReturnGetOfflineTransactionsResult(0, new ArrayList<>());
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public boolean isDevicePresent() {
        // True only for STATE_CONNECTED.
        return TagConstent.BTDeviceInnerState.STATE_CONNECTED == this.btstate;
    }


    /**
     * Assigns a static field, so the setting is shared by every instance of this class rather than
     * held per object.
     */
    public void logSwitch(boolean toggle) {
        RunningModel.isDebugEnabled = toggle;
    }


    /**
     * Powers off slot IC1 using the card type saved by the last powerOnIcc and reports the outcome
     * as a boolean.
     */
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
        // The SDK card type is saved before the connection check so sendApdu and powerOffIcc can
        // use it later; an unmapped or null type leaves it null.
        this.icCardType = getSDKICCardType(iccType);
        try {
            if (!checkBTState()) {
                onNoDeviceDetected();
                return;
            }
            // The slot is powered with the API enum's ordinal rather than the mapped SDK type; a
            // null iccType throws here and reports failure.
            byte[] atrByte = ((ICCardModule) this.device.getStandardModule(ModuleType.COMMON_ICCARD)).powerOn(ICCardSlot.IC1, iccType.ordinal());
            String atr = bytes2HexString(atrByte);
            onReturnPowerOnIccResult(true, "FF", atr, atr.length());
        } catch (Exception e) {
            e.printStackTrace();
            onReturnPowerOnIccResult(false, "", "", 0);
        }
    }

    /**
     * Prints a text script on a new thread. The text is split at newlines: plain lines collect in
     * a buffer that is flushed before it would reach MAX_LEN GBK bytes, a line containing "*pause"
     * flushes and waits, and a line containing "*image" carries a size and a Base64 image that is
     * scaled, converted to rows and printed in slices. The first failure shows a message on the
     * LCD and reports NO_PAPER or FAIL.
     */
    @Override
    public void printInfo(final int printMode, final String text) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (checkBTState() && device != null) {
                        SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                        deviceInfo = securityModule.getDeviceInfo();
                        Integer status = deviceInfo.getDeviceState();
                        //从设备信息中判断是否支持打印
                        if (isSupport(7, status)) {
                            Printer printer = (Printer) device.getStandardModule(ModuleType.COMMON_PRINTER);
                            printer.init();
                            PrinterStatus printerStatus = printer.getStatus();
                            String printText = text;
                            StringBuffer printBuffer = new StringBuffer();
                            LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                            switch (printerStatus) {
                                //打印机状态正常
                                case NORMAL:
                                    // Loops until the remaining text and the buffer are both
                                    // empty; each pass takes one line, or the tail when no newline
                                    // remains.
                                    while (printText.length() > 0 || printBuffer.toString().length() > 0) {
                                        int len = printText.length();
                                        int index = printText.indexOf("\n");
                                        logger.debug("打印数据长度：" + len + "回车位置：" + index);
                                        // No newline left: the buffer is flushed, then the tail is
                                        // printed, and the loop ends after it.
                                        if(index == -1){
                                            try {
                                                //处理缓存数据
                                                if(printBuffer.toString().length()>0){
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret != PrinterResult.NORMAL){
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                    printBuffer = new StringBuffer();
                                                }

                                                //处理字符串
                                                if(printText.getBytes("GBK").length > MAX_LEN){
                                                    // A tail larger than MAX_LEN GBK bytes is printed in
                                                    // pieces of at most MAX_LEN characters, going round
                                                    // the loop again through continue.
                                                    int printLen;
                                                    if((MAX_LEN-printText.length())>0){
                                                        printLen = printText.length();
                                                    }else{
                                                        printLen = MAX_LEN;
                                                    }
                                                    String data = printText.substring(0,printLen);
                                                    printText = printText.substring(printLen);
                                                    printBuffer.append(data);
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret == PrinterResult.NORMAL){
                                                        //已打印的数据不再保留在缓存中，继续处理剩余字符串
                                                        printBuffer = new StringBuffer();
                                                        continue;
                                                    }else {
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                }else {
                                                    printBuffer.append(printText);
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret == PrinterResult.NORMAL){

                                                    }else {
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                }

                                            }catch (Exception e) {
                                                lcd.clearScreen();
                                                lcd.drawWithinTime("\n      打印失败",3);
                                                e.printStackTrace();
                                                onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                return;
                                            }
                                            //剩余字符串已全部打印
                                            break;
                                        }else{
                                            // The line, including its newline, is taken off the
                                            // front of printText.
                                            String data = printText.substring(0, index+1);
                                            logger.debug("打印指令：" + data);
                                            printText = printText.substring(index+1);
                                            int pauseindex = data.indexOf("*pause");
                                            if (pauseindex==-1){
                                                int is_img_print = data.indexOf("*image");
                                                logger.debug("<<是否是图片"+is_img_print);
                                                if (is_img_print!=-1){
                                                    int img_width;
                                                    int img_Height;
                                                    try {
                                                        // Width and height are read from character 9 of the
                                                        // text starting at "*image" up to the next space and
                                                        // split at '*', so a field "384*100" gives 384 by
                                                        // 100; a missing space or '*' throws and reports
                                                        // FAIL.
                                                        data = data.substring(is_img_print);
                                                        //解析图片宽高
                                                        int data_Width_Height_start = 9;
                                                        int data_Width_Height_end = data.indexOf(" ",data_Width_Height_start);
                                                        String widthHeight = data.substring(data_Width_Height_start,data_Width_Height_end);
                                                        img_width = Integer.valueOf(widthHeight.substring(0,widthHeight.indexOf("*")));
                                                        img_Height = Integer.valueOf(widthHeight.substring(widthHeight.indexOf("*")+1,widthHeight.length()));
                                                    }catch (Exception e) {
                                                        lcd.clearScreen();
                                                        lcd.drawWithinTime("\n      打印失败",3);
                                                        e.printStackTrace();
                                                        onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                        return;
                                                    }
                                                    int data_start_position = data.indexOf("data:");
                                                    if (data_start_position!=-1){
                                                        // At least 7 characters must follow "data:", else
                                                        // substring throws and FAIL is reported; the Base64
                                                        // payload starts right after those 7 characters and
                                                        // ends before the line's newline, and everything
                                                        // before it is printed as text first.
                                                        try {
                                                            //data:后的数据不足时抛出异常
                                                            data.substring(data_start_position+5,data_start_position+12);

                                                            //已有打印数据先打印
                                                            PrinterResult primtResult = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                            UMSSwipeBasic.PrintInfoResult printinforesult = UMSSwipeBasic.PrintInfoResult.OK;
                                                            if (primtResult==PrinterResult.NORMAL){
                                                                //打印图片

                                                                printBuffer = new StringBuffer();
                                                                // The payload ends just before the trailing newline
                                                                // of the cut line.
                                                                int image_data_end = data.length() - 1;
                                                                String image_data = data.substring(data_start_position + 12, image_data_end);
                                                                //图片数据之前的指令部分
                                                                String image_pre = data.substring(0, data_start_position + 12);

                                                                // Decodes the payload as Base64 without line
                                                                // wrapping and builds a bitmap; when BitmapFactory
                                                                // cannot decode it, it returns null, resizing then
                                                                // throws, and FAIL is reported.
                                                                byte[] image_bit = Base64.decode(image_data,Base64.NO_WRAP);
                                                                Bitmap bitmap = BitmapFactory.decodeByteArray(image_bit,0,image_bit.length);
                                                                Bitmap resizeImage = reSizeBitmap(bitmap,img_width,img_Height);
                                                                byte[][] resizeImagearray = bitmap2bytes(resizeImage);
                                                                int wid =  resizeImage.getWidth();
                                                                // The slice height from calMaxH keeps each
                                                                // printBytes call near 800 bytes.
                                                                int height_max =calMaxH(wid);//一次打印多少行数据

                                                                int start = 0;//起始行
                                                                //进行内容打印

                                                                PrinterResult ret = printer.print(printBuffer.toString(),TIMEOUT, TimeUnit.SECONDS);
                                                                if (ret == PrinterResult.NORMAL) {
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.OK;
                                                                } else {
                                                                    if (ret == PrinterResult.OUTOF_PAPER) {
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                    } else {
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                    }
                                                                    onReturnPrintInfoResult(printinforesult);
                                                                    return;
                                                                }


                                                                //处理data前面的字符串

                                                                PrinterResult ret_deal = printer.print(new StringBuffer().append(image_pre+"\n").toString(), TIMEOUT, TimeUnit.SECONDS);
                                                                if (ret_deal==PrinterResult.NORMAL){
                                                                    printBuffer = new StringBuffer();
                                                                    byte[] imgdatas = {};//初始化

                                                                    // For example, 100 rows with height_max 24 print
                                                                    // slices of 24, 24, 24, 24 and 4 rows.
                                                                    for (start = 0; start < resizeImagearray.length; start += height_max) {
                                                                        int img_Print_date_Line = Math.min(height_max, resizeImagearray.length-start);

                                                                        for (int i = start; i < start + img_Print_date_Line; i++) {
                                                                            imgdatas = ISOUtils.concat(imgdatas, resizeImagearray[i]);
                                                                        }
                                                                        //多压入一个换行数据
                                                                        imgdatas = ISOUtils.concat(imgdatas, "\n".getBytes());
                                                                        //每次打印之前检查打印状态
                                                                        printerStatus = printer.getStatus();
                                                                        // Paper is checked before each slice; the result of
                                                                        // printBytes itself is not examined.
                                                                        if (printerStatus == PrinterStatus.OUTOF_PAPER) {
                                                                            onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
                                                                            return;
                                                                        }
                                                                        printer.printBytes(imgdatas, TIMEOUT, TimeUnit.SECONDS);

                                                                        imgdatas = new byte[0];
                                                                        printBuffer = new StringBuffer();

                                                                    }
                                                                    // After the image, printing continues with the next
                                                                    // line of the script.
                                                                    continue;
                                                                }else {
                                                                    //处理异常的情况
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                    if (ret_deal == PrinterResult.OUTOF_PAPER) {
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                        lcd.clearScreen();
                                                                        lcd.drawWithinTime("\n      打印缺纸", 3);
                                                                    } else {
                                                                        lcd.clearScreen();
                                                                        lcd.drawWithinTime("\n      打印失败", 3);
                                                                        printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                    }
                                                                    onReturnPrintInfoResult(printinforesult);
                                                                    return;
                                                                }

                                                            }else {

                                                                //处理异常的情况
                                                                if (primtResult == PrinterResult.OUTOF_PAPER) {
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                    lcd.clearScreen();
                                                                    lcd.drawWithinTime("\n      打印缺纸", 3);
                                                                } else {
                                                                    lcd.clearScreen();
                                                                    lcd.drawWithinTime("\n      打印失败", 3);
                                                                    printinforesult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                }
                                                                onReturnPrintInfoResult(printinforesult);
                                                                return;
                                                            }


                                                        }catch (Exception e) {
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败" + printerStatus.toString() ,3);
                                                            e.printStackTrace();
                                                            onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                            return;
                                                        }
                                                    }

                                                }
                                                try {
                                                    // The buffer is flushed before adding a line when
                                                    // the two together would reach MAX_LEN GBK bytes; a
                                                    // single long line is still buffered whole.
                                                    if(printBuffer.toString().getBytes("GBK").length + data.getBytes("GBK").length >= MAX_LEN ){
                                                        //处理缓存数据
                                                        logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                        PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                        UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                        if(ret != PrinterResult.NORMAL){
                                                            if (ret==ret.OUTOF_PAPER){
                                                                primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                                lcd.clearScreen();
                                                                lcd.drawWithinTime("\n      打印缺纸",3);
                                                            }else {
                                                                primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                                lcd.clearScreen();
                                                                lcd.drawWithinTime("\n      打印失败"+ret.toString(),3);
                                                            }
                                                            onReturnPrintInfoResult(primtResult);
                                                            return;
                                                        }
                                                        printBuffer = new StringBuffer();
                                                    }
                                                    printBuffer.append(data);
                                                    continue;
                                                }catch (Exception e) {
                                                    lcd.clearScreen();
                                                    lcd.drawWithinTime("\n      打印失败",3);
                                                    e.printStackTrace();
                                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                    return;
                                                }

                                            }else{
                                                //暂停前先打印缓存数据
                                                try {
                                                    logger.debug("缓存长度：" + printBuffer.length() + " 缓存数据：\n" + printBuffer.toString());
                                                    PrinterResult ret = printer.print(printBuffer.toString(), TIMEOUT, TimeUnit.SECONDS);
                                                    UMSSwipeBasic.PrintInfoResult primtResult = UMSSwipeBasic.PrintInfoResult.OK;
                                                    if(ret != PrinterResult.NORMAL){
                                                        if (ret==ret.OUTOF_PAPER){
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                                        }else {
                                                            primtResult = UMSSwipeBasic.PrintInfoResult.FAIL;
                                                            lcd.clearScreen();
                                                            lcd.drawWithinTime("\n      打印失败",3);
                                                        }
                                                        onReturnPrintInfoResult(primtResult);
                                                        return;
                                                    }
                                                    System.out.println("------------------------打印结果：" + ret);
                                                    printBuffer = new StringBuffer();
                                                }catch (Exception e) {
                                                    lcd.clearScreen();
                                                    lcd.drawWithinTime("\n      打印失败",3);
                                                    e.printStackTrace();
                                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                                    return;
                                                }

                                                // The pause length is the text after "*pause" up to,
                                                // but not including, the final newline, with spaces
                                                // removed, so "*pause 5\n" gives "5".
                                                int len_pause = data.length();
                                                //暂停时间位于"*pause"之后
                                                String pause_a = data.substring(pauseindex + 6,len_pause-1);
                                                pause_a = pause_a.replaceAll(" ", "");
                                                System.out.println(data+"《《《《《暂停时间："+pause_a);
                                                printPause(pause_a);
                                                continue;
                                            }

                                        }
                                    }
                                    // After the loop, the final printer status decides the reply:
                                    // NORMAL shows a success message for 3 seconds and reports OK,
                                    // OUTOF_PAPER reports NO_PAPER, and any other status reports a
                                    // null result.
                                    printerStatus = printer.getStatus();
                                    //读取打印机状态返回结果
                                    UMSSwipeBasic.PrintInfoResult printInfoResult = null;
                                    switch (printerStatus) {
                                        case NORMAL:
                                            printInfoResult = UMSSwipeBasic.PrintInfoResult.OK;
                                            lcd.clearScreen();
                                            lcd.drawWithinTime("\n      打印成功",3);
                                            Thread.sleep(3000);
                                            break;
                                        case OUTOF_PAPER:
                                            printInfoResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
                                            lcd.clearScreen();
                                            lcd.drawWithinTime("\n      打印缺纸",3);
                                            break;
                                        default:
                                            break;
                                    }
                                    logger.debug("《《《打印结束！");
                                    onReturnPrintInfoResult(printInfoResult);
                                    break;
                                //打印机缺纸
                                case OUTOF_PAPER:
                                    lcd.clearScreen();
                                    lcd.drawWithinTime("\n      打印缺纸",3);
                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
                                    break;
                                default:
                                    lcd.clearScreen();
                                    lcd.drawWithinTime("\n      打印出现其他异常",3);
                                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                                    break;
                            }
                        } else {
                            onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
                        }
                    } else {
                        onNoDeviceDetected();
                    }
                } catch (Exception e) {
                    // If showing the failure on the LCD also fails, that is ignored and FAIL is
                    // still reported.
                    try {
                        LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                        lcd.clearScreen();
                        lcd.drawWithinTime("\n      打印失败",3);
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                    e.printStackTrace();
                    onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
                }
            }
        }).start();
    }


    @Override
    public void requestPIN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //判断蓝牙是否是连接状态
                    if (checkBTState()) {
                        // Uses the account hash from the last magstripe read; with no earlier
                        // swipe readSwiperResult is null, and the catch only clears the LCD
                        // without a callback.
                        String pan = readSwiperResult.getAccount().getAcctHashId();
                        AccountInputType accountInputType = AccountInputType.USE_ACCT_HASH;

                        startPininput(accountInputType, pan);
                    } else {
                        onNoDeviceDetected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        LCD lcd = (LCD) device.getStandardModule(ModuleType.COMMON_LCD);
                        lcd.clearScreen();
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }



    /**
     * Key strings equal the constant names, so getValue and toString give the same key;
     * getDeviceInfo uses both.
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


    @Override
    public void resetUMSSwipe() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!checkBTState()) {
                    onNoDeviceDetected();
                    return;
                }
                // Cancels the running command, card read and PIN entry before the reset, so a
                // blocked reader or keypad is released first; any failure stops the sequence and
                // is reported as a TIMEOUT error.
                if (device != null && device.isAlive()) {
                    try {
                        device.cancelCurrentExecute();
                        cancelCardRead();
                        cancelPininput();
                        ((DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER)).reset();
                    } catch (Exception e) {
                        e.printStackTrace();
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
            ICCardModule icCardModule = (ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD);
            // Sends the hex APDU to slot IC1 with the card type saved by powerOnIcc and returns
            // the response as hex with its character count; any failure reports false with empty
            // data.
            byte[] bytes = icCardModule.call(ICCardSlot.IC1, icCardType, ISOUtils.hex2byte(apduSend), TIMEOUT, TimeUnit.SECONDS);
            String apduHex = bytes2HexString(bytes);
            onReturnApduResult(true, apduHex, apduHex.length());
        } catch (Exception e) {
            e.printStackTrace();
            onReturnApduResult(false, "", 0);
        }
    }


    /**
     * Passes the host's online reply back to the EMV kernel on a new thread. A response code other
     * than 00 clears the reversal first, ONLINE_CANCEL only finishes the kernel, and otherwise the
     * request gets the response code, IC data, an authorisation code of exactly 6 characters and
     * the PBOC KSN before secondIssuance leads the kernel on to onEmvFinished.
     */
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
                    // A missing or empty code leaves the reversal flag set, just as "00" does.
                    if (authorisationResponseCode != null && !"".equals(authorisationResponseCode) && !"00".equals(authorisationResponseCode)) {
                        noNeedReversel();//响应码非00，不需要冲正
                    }
                    if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)) {
                        controller.finishEmv();
                        return;
                    }
                    try {
                        String icData = getString(onlineResult.get(OnlineProcessKey.icData.toString()));
                        String authCode = getString(onlineResult.get(OnlineProcessKey.authCode.toString()));

                        secondIssuanceRequest.setAuthorisationResponseCode(authorisationResponseCode);
                        secondIssuanceRequest.setEnIC55(ISOUtils.hex2byte(icData));
                        if (authCode != null && !"".equals(authCode) && !"null".equals(authCode)) {
                            if (6 == authCode.length()) {
                                secondIssuanceRequest.setAuthorisationCode(authCode.getBytes());
                            }
                        }
                        String pbocKsn = getString(onlineResult.get(OnlineProcessKey.pbocKsn.toString()));
                        // The KSN field is 10 bytes: the first 8 come from the 16 hex characters
                        // given and the last two are never written; a shorter hex string makes
                        // arraycopy throw into the catch.
                        byte[] pbocKsnBytes = new byte[10];
                        if (!pbocKsn.equals("")) {
                            System.arraycopy(ISOUtils.hex2byte(pbocKsn), 0, pbocKsnBytes, 0, 8);
                        }
                        secondIssuanceRequest.setPbocKsn(pbocKsnBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure here is reported, but secondIssuance below still runs with the
                        // fields set so far.
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "IC卡交易发生错误" + e.getLocalizedMessage());
                    }

                    logger.debug("二次授权数据:" + secondIssuanceRequest.toString());
                    controller.secondIssuance(secondIssuanceRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "二次授权出现异常!(" + e.getLocalizedMessage() + ")");
                    // A reversal is attempted only once: isReversel keeps the result of
                    // doReverselWithoutDeviceId. The EMV flow is cancelled whether or not the reversal
                    // succeeds.
                    try {
                        if (!isReversel) {
                            isReversel = doReverselWithoutDeviceId();//如果是需要冲正，执行冲正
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
        // The cast needs the ICC delegate type; a delegate of only the basic type throws
        // ClassCastException here.
        this.umsSwipeBasicDelegate = (UMSSwipeICCDelegate) delegate;
    }


    @Override
    public void startAudio() {

    }


    /**
     * Connects on a new thread unless a live connection exists, in which case onDeviceConnected is
     * simply posted again. After connecting it sets STATE_CONNECTED and checks the battery; the
     * connection-close listener later sets STATE_DISCONNECTED and reports the disconnect.
     */
    @Override
    public void startBluetooth(final String deviceName, final String bluetoothAddress) {
        logger.debug("start bluetooth");
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (btstate) {
                    logger.debug("btstate:" + String.valueOf(btstate));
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
                        // Insecure mode is switched on in the connection parameters before
                        // driver.connect is called.
                        bt_v100_connParams.setUsingInsecure(true);
                        device = driver.connect(context, bt_v100_connParams, new DeviceEventListener<DeviceEvent>() {
                            @Override
                            public Handler getUIHandler() {
                                return null;
                            }

                            @Override
                            public void onEvent(DeviceEvent event, android.os.Handler handler) {
                                onConnectionClosed((ConnectionCloseEvent) event, handler);

                            }

                            public void onConnectionClosed(ConnectionCloseEvent event, android.os.Handler handler) {
                                System.out.println("------>DeviceEventListener");
                                btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
                                onDeviceDisconnected();
                            }
                        });

                        // A null device returns without any callback; otherwise onDeviceConnected
                        // is posted before btstate changes.
                        if (device == null) return;
                        onDeviceConnected();
                        btstate = TagConstent.BTDeviceInnerState.STATE_CONNECTED;
                        System.out.println("connect to bt device success!" + " name: " + deviceName + " mac:" + bluetoothAddress);
                        try {
                            //检测电池电量
                            batteryLevel = getBatteryLevel();
                            // Below 13 the delegate gets onBatteryLow and an error, from 13 to 14
                            // only onBatteryLow, and from 15 up nothing.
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


    /**
     * Destroys a live device on a new thread; the finally block clears device and sets
     * STATE_DISCONNECTED even when destroy fails, and an already-disconnected state only reports
     * onNoDeviceDetected.
     */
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
     * Concatenates each tag's byte form from ISOUtils.intToBytes in the set's iteration order; a
     * write failure becomes a DeviceRTException with code -100.
     */
    byte[] tagsToBytes(Set<Integer> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        for (Integer tag : tags) {
            byte[] value = ISOUtils.intToBytes(tag, true);
            try {
                out.write(value);
            } catch (IOException e) {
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
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                        return;
                    }
                    EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
                    // A null or empty AID is refused unless every AID is being removed.
                    if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(operation) && (aid == null || "".equals(aid))) {
                        onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时，传入的aid数据为空");
                        return;
                    }
                    // An operation with no case here does nothing but is still reported as
                    // success.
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
                    // Any failure reports INPUT_INVALID and then false, and returns before the
                    // success report.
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
                            // ADD expects hex TLV: 9F06 RID, 9F22 index, DF06 and DF07 algorithm
                            // values whose hex text is read as decimal, so a single byte 0x01
                            // gives 1, DF02 modulus, DF04 exponent, DF03 check value and DF05 date
                            // text; a missing index tag throws and reports false with an error.
                            TLVPackage unpack = ISOUtils.newTlvPackage();
                            unpack.unpack(ISOUtils.hex2byte(rid));
                            byte[] ridBytes = unpack.getValue(0x9F06);
                            byte[] indexBytes = unpack.getValue(0x9F22);
                            int capkIndex = ISOUtils.bytesToInt(indexBytes, 0, indexBytes.length, true);
                            int hashAlgorithm = Integer.valueOf(ISOUtils.hexString(unpack.getValue(0xDF06)));
                            int pkAlgorithm = Integer.valueOf(ISOUtils.hexString(unpack.getValue(0xDF07)));
                            byte[] modentity = unpack.getValue(0xDF02);
                            byte[] exponent = unpack.getValue(0xDF04);
                            byte[] checkValue = unpack.getValue(0xDF03);
                            String date = new String(unpack.getValue(0xDF05));
                            emvModule.addCAPublicKey(ridBytes, new CAPublicKey(capkIndex, hashAlgorithm, pkAlgorithm, modentity, exponent, checkValue, date));

                            break;
                    }
                    // Success is reported only after the operation finishes inside the try.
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

        // Streams the firmware in 1024-byte frames on the shared pool: the first full frame is
        // sent as START, later ones as UPDATING, and a final END call decides FINISHED or FAILED.
        // Progress follows each frame, so a 3000-byte file reports about 34.1, 68.3 and 100
        // percent.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                byte[] buff = new byte[1024];
                // This line runs before the try, so a null device throws before STARTING is
                // reported and no failure callback is sent.
                DeviceManager deviceManager = (DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(firmwareFileData);// 固件数据
                int tmpSize = 0;
                int len = 0;
                boolean isStart = true;// 是否是开始
                int totalLen = firmwareFileData.length;// 固件数据总长度
                onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.STARTING, "0");
                try {
                    while ((len = inputStream.read(buff)) != -1 ) {
                        UpdateAppState state;
                        if (isStart) {// 设置当前状态为：开始状态（第一帧数据）
                            state = UpdateAppState.START;
                        } else {// 设置当前状态为：更新中状态
                            state = UpdateAppState.UPDATING;
                        }
                        // A short first frame is sent with state START, because isStart is cleared
                        // only after a full 1024-byte frame.
                        if(len == 1024) {// 如果数据长度为1024,则直接发送
                            deviceManager.UpdateAppOrFirmware(state, buff);
                            tmpSize += len;
                            isStart = false;
                        } else {// 如果数据长度小于1024，则拷贝出len长度的数据发送
                            // The final partial frame is copied out so the leftover bytes from the
                            // previous frame in buff are not sent.
                            byte[] d = new byte[len];
                            System.arraycopy(buff, 0, d, 0, d.length);
                            deviceManager.UpdateAppOrFirmware(state, d);
                            tmpSize += len;
                        }
                        float progress = (float) tmpSize / (float) totalLen * 100;
                        onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo.LOADING, progress + "");
                    }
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
}
