package com.newland.umsswipe.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinaums.umsswipe.api.UMSSwipeBasic$BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic$ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic$PbocOption;
import com.chinaums.umsswipe.api.UMSSwipeBasic$PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic$TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic$TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewlandMe30Pos implements UMSSwipeICC
{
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
    
    private static final String DECODE = "GBK";
    
    private static final int MAX_LEN = 500;
    
    private static final String BATTERY_ERROR_INFO = "电量很低，无法保证正常交易，请充电";
    
    private static final Integer TIMEOUT = 60;

    /**
     * BT DEVICE STATE
     */
    private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
    
    private Boolean isICcardTrade = false;
    
    private boolean isReversel = false;
    
    private boolean isCancel = false;
    
    private String orderIdNow;
    
    private EmvTransController controller;
    
    private ICCardType icCardType;
    
    public enum OnlineProcessKey
    {
        cardSeqNum,
        
        PAN,
        
        pbocKsn,
        
        icData,
        
        trackKsn,
        
        encTrack2Ex,
        
        pinKsn,
        
        encPIN,
        
        respCode,
        
        authCode,
        
        orderId,
        
        scriptData,
        
        tcData,
        
        reversalData
    }
    
    public enum OfflineInquiryKey
    {
        PAN,
        
        Balance,
        
        Transactions,
        
        Merchant,
        
        Amount,
        
        Type,
        
        Time
    }
    
    /**
     * Fixed pool with at most 10 concurrent tasks. Further tasks queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);
    
    private UMSSwipeBasic$TransactionType transactionTypeNow;
    
    private UMSSwipeBasic$PbocOption pbocOptionNow;
    
    private Context context;
    
    Hashtable<String, String> data;
    
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };
    
    private String amountString;
    
    private DeviceDriver driver;
    
    private GetDeviceInfo deviceInfo;
    
    private String binTables;
    
    private boolean isNeedPIN;
    
    private String mIdentifier;
    
    private Device device;
    
    private UMSSwipeBasic$BatteryStatus batteryStatus;
    
    private String batteryLevel;
    
    private UMSSwipeICCDelegate umsSwipeBasicDelegate;
    
    private String btaddr;
    
    private boolean isLimit;
    
    private boolean isUseBINA;
    
    private boolean isUseBINB;
    
    private boolean isUseCDCVM;
    
    private String qpsLimit;
    
    ReadUmsSwiperResult readSwiperResult;
    
    private UMSSwipeBasic$PrintInfoResult infoResult = UMSSwipeBasic$PrintInfoResult.OK;
    
    private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");
    
    public NewlandMe30Pos(Context context)
    {
        this.context = context;
        // The driver is loaded reflectively by class name. If that fails, the exception is only
        // printed and driver stays null.
        try
        {
            driver = (DeviceDriver)Class.forName("com.newland.me.MESeriesDriver").newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Maps the driver's EMV callbacks onto UMSSwipeICC results: transaction results, offline
     * inquiries, PAN reporting and errors.
     */
    EmvControllerListener emvControllerListener = new EmvControllerListener()
    {
        
        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo transInfo, boolean trResult)
            throws Exception
        {
            logger.debug("onEmvFinished()");
            logger.debug("pboc结果：" + transInfo.toString());
            // This branch is taken on EMV failure, and also on success once a reversal has already
            // been flagged. A flagged reversal therefore never reaches the APPROVED path below.
            if (!isSuccess || isReversel)
            {
                Hashtable<String, String> returndata = new Hashtable<String, String>();
                // These execute results map to a fixed errCode carrying the same number. 252
                // reports CANCEL with no keys, and 254 goes to onError instead of a transaction
                // result.
                if (transInfo.getExecuteRslt() == 249)
                {
                    returndata.put("errCode", "249");
                    returndata.put("errInfo", "纯电子现金卡片，余额不足");
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                if (transInfo.getExecuteRslt() == 247)
                {
                    returndata.put("errCode", "247");
                    returndata.put("errInfo", "流水初始化失败，请联系厂商");
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.DECLINED,
                        returndata);
                }
                else if (transInfo.getExecuteRslt() == 246)
                {
                    returndata.put("errCode", "246");
                    returndata.put("errInfo", "脱机流水已满，请上送脱机流水");
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.DECLINED,
                        returndata);
                }
                else if (transInfo.getExecuteRslt() == 254)
                {
                    NewlandMe30Pos.this.onError(UMSSwipeBasic$ErrorCode.UNKNOWN, "IC卡损坏或缺少AID");
                    return;
                }
                else if (transInfo.getExecuteRslt() == 252)
                {
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.CANCEL,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 248)
                {
                    returndata.put("errCode", "248");
                    returndata.put("errInfo", "交易只支持电子现金，现金余额不足");
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 253)
                {
                    returndata.put("errCode", "253");
                    returndata.put("errInfo", "脱机数据认证失败");
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                else if (transInfo.getExecuteRslt() == 245)
                {
                    returndata.put("errCode", "245");
                    returndata.put("errInfo", "圈存后金额大于卡片余额上限");
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.DECLINED,
                        returndata);
                    return;
                }
                // The cancel flag is only consulted after the known execute results above have
                // been handled.
                if (isCancel)
                {
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.CANCEL,
                        new Hashtable<String, String>());
                    return;
                }
                // doReversel1 is attempted at most once per trade. When it returns true, this
                // callback sends no DECLINED result itself.
                if (!isReversel)
                {
                    isReversel = doReversel1();
                }
                if (!isReversel)
                {
                    try
                    {
                        // Switching on ordinal() ties these cases to the declaration order of
                        // UMSSwipeBasic$PbocOption. Inserting or reordering constants there
                        // silently changes which options report a result here.
                        switch (pbocOptionNow.ordinal())
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 14:
                                // Every decline from this path carries the current order id, plus
                                // the PBOC KSN, script data and TC data when they can be built.
                                UMSSwipeBasic$TransactionResult transactionResult =
                                    UMSSwipeBasic$TransactionResult.DECLINED;
                                Hashtable<String, String> returnData =
                                    new Hashtable<String, String>();
                                returnData.put(OnlineProcessKey.orderId.toString(),
                                    getString(orderIdNow));
                                try
                                {
                                    List<byte[]> byteList =
                                        dealEncriptData(transInfo.getEncript_ic55_data());
                                    // The PBOC KSN is the first 16 hex characters, i.e. the first
                                    // 8 bytes. A shorter KSN throws here and is swallowed by the
                                    // inner catch, so the result is still sent, just without the
                                    // remaining keys.
                                    returnData.put(OnlineProcessKey.pbocKsn.toString(),
                                        bytes2HexString(transInfo.getKsn()).substring(0, 16));
                                    // dealEncriptData is expected to return at least two entries:
                                    // index 1 is sent as scriptData and index 0 as tcData. With
                                    // fewer entries the inner catch drops these keys but the
                                    // result is still reported.
                                    returnData.put(OnlineProcessKey.scriptData.toString(),
                                        bytes2HexString(byteList.get(1)));
                                    
                                    // Online inquiries carry no TC data, only script data.
                                    if (!pbocOptionNow.equals(UMSSwipeBasic$PbocOption.ONLINE_INQUIRY))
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
                        NewlandMe30Pos.this.onError(UMSSwipeBasic$ErrorCode.TIMEOUT, "IC卡交易发生错误");
                    }
                }
            }
            else
            {
                // A successful EMV run without a flagged reversal clears the pending reversal
                // before any result is reported.
                noNeedReversel();
                try
                {
                    if (trResult)
                    {
                        switch (pbocOptionNow.ordinal())
                        {
                            case 1:
                            case 2:
                            case 3:
                            case 6:
                            case 14:
                                String cardSeqNo = getString(transInfo.getCardSequenceNumber());
                                String aidseq = "";
                                if (cardSeqNo != null && !cardSeqNo.isEmpty())
                                {
                                    // Left-pads the card sequence number with zeros to three
                                    // digits, e.g. "1" becomes "001" and "12" becomes "012". Three
                                    // or more digits are kept as they are. An empty number stays
                                    // empty.
                                    for (int i = cardSeqNo.length(); i < 3; i++)
                                    {
                                        aidseq = aidseq + "0";
                                    }
                                }
                                aidseq = aidseq + cardSeqNo;
                                String appLab = "";
                                if (transInfo.getApp_lab() != null)
                                {
                                    // new String(byte[]) decodes with the platform default
                                    // charset, not GBK.
                                    appLab = new String(transInfo.getApp_lab());
                                }
                                StringBuffer mark = new StringBuffer();
                                // The mark is a pipe-separated list of "NAME:hex" pairs ending
                                // with CSN and APPLAB. Keep names and order stable for whoever
                                // parses it.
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
                                // The approval carries the mark, the card balance and the order id
                                // together with the key data below.
                                UMSSwipeBasic$TransactionResult returnResult =
                                    UMSSwipeBasic$TransactionResult.APPROVED;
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
                                    
                                    // Same rule as on the decline path: TC data is omitted for
                                    // online inquiries.
                                    if (!pbocOptionNow.equals(UMSSwipeBasic$PbocOption.ONLINE_INQUIRY))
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
                        int executeResult = transInfo.getExecuteRslt();
                        // Without a transaction result, only these four execute results lead to a
                        // callback. Any other value ends the callback without reporting anything.
                        if (executeResult == 1 || executeResult == 0 || executeResult == 13
                            || executeResult == 17)
                        {
                            if (pbocOptionNow.equals(UMSSwipeBasic$PbocOption.OFFLINE_INQUIRY_BALANCE))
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
                            if (pbocOptionNow.equals(UMSSwipeBasic$PbocOption.OFFLINE_INQUIRY_TRANSACTIONS))
                            {
                                Hashtable<String, Object> returnDatas =
                                    new Hashtable<String, Object>();
                                // If the PBOC log cannot be parsed, the Transactions key is left
                                // out but the inquiry is still reported, possibly as an empty
                                // table.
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
                            // Options that are not an offline inquiry are reported as a qPBOC
                            // offline acceptance under the current identifier.
                            qpbocResult(transInfo,
                                mIdentifier,
                                UMSSwipeBasic$TransactionResult.OFFLINE_ACCEPTED);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    NewlandMe30Pos.this.onError(UMSSwipeBasic$ErrorCode.TIMEOUT, "IC卡交易发生错误");
                }
            }
            // Marks the IC card trade as finished once the result has been dispatched.
            isICcardTrade = false;
        }
        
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
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.TERMINATED,
                        new Hashtable<String, String>());
                }
                e.printStackTrace();
                // As in onEmvFinished, a reversal is tried once. TERMINATED is sent from here only
                // when it does not report success.
                if (!isReversel)
                {
                    isReversel = doReversel1();
                }
                if (!isReversel)
                {
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.TERMINATED,
                        new Hashtable<String, String>());
                }
                // The trade flag is cleared before cancelling EMV, so it is already reset even if
                // cancelEmv throws.
                isICcardTrade = false;
                // This uses the controller passed into the callback, not the field of the same
                // name.
                controller.cancelEmv();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        
        @Override
        public void onFallback(EmvTransInfo transInfo)
            throws Exception
        {
            // Fallback is not handled as a swipe; it is reported as an error.
            NewlandMe30Pos.this.onError(UMSSwipeBasic$ErrorCode.UNKNOWN, "IC卡交易发生错误");
        }
        
        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo)
            throws Exception
        {
            logger.debug("------------------>onRequestOnline");
            logger.debug("context:\n" + transInfo.toString());
            try
            {
                // Cleared at the start of each online request so that a cancel from an earlier
                // trade cannot turn this one into CANCEL.
                isCancel = false;
                data = new Hashtable<String, String>();
                data.put(OnlineProcessKey.cardSeqNum.toString(),
                    getString(transInfo.getCardSequenceNumber()));
                data.put(OnlineProcessKey.PAN.toString(), getString(transInfo.getCardNo()));
                // Online cancel and track-2-only requests carry no IC 55 data and no PBOC KSN,
                // only card data, track 2 and track KSN.
                if (!pbocOptionNow.equals(UMSSwipeBasic$PbocOption.ONLINE_CANCEL)
                    && !UMSSwipeBasic$PbocOption.GET_TRACK2.equals(pbocOptionNow))
                {
                    data.put(OnlineProcessKey.icData.toString(),
                        bytes2HexString(transInfo.getEncript_ic55_data()));
                    data.put(OnlineProcessKey.pbocKsn.toString(),
                        bytes2HexString(transInfo.getKsn()).substring(0, 16));
                }
                data.put(OnlineProcessKey.encTrack2Ex.toString(),
                    bytes2HexString(transInfo.getTrack_2_eqv_data()));
                
                // The track KSN is hex characters 20 to 35, i.e. bytes 10 to 17 of the KSN. The
                // hex string needs at least 36 characters (18 bytes), otherwise substring throws
                // and the catch below reports INPUT_INVALID.
                data.put(OnlineProcessKey.trackKsn.toString(),
                    bytes2HexString(transInfo.getKsn()).substring(20, 36));
                // A track-2-only request ends the EMV flow here as APPROVED with no PIN entry.
                // Every other option reports the PAN first and then starts PIN input.
                if (UMSSwipeBasic$PbocOption.GET_TRACK2.equals(pbocOptionNow))
                {
                    onReturnTransactionResult(UMSSwipeBasic$TransactionResult.APPROVED, data);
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
                NewlandMe30Pos.this.onError(UMSSwipeBasic$ErrorCode.INPUT_INVALID, "IC卡交易发生错误");
                return;
            }
            
        }
        
        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo)
            throws Exception
        {
            // Only shows a prompt. The PIN itself is requested from onRequestOnline through
            // startPininputInPboc.
            onDisplayText("pin输入");
            
        }
        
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
    
}
