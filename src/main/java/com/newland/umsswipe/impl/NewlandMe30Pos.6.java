package com.newland.umsswipe.impl;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.util.ISOUtils;
import com.newland.umsswipe.cardbin.Cdvcm;
import com.newland.umsswipe.cardbin.ReadExcel;
import com.newland.umsswipe.log.DeviceLoggerFactory;
import com.newland.umsswipe.log.MyDeviceLogger;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {

    private Device device;

    private static final Integer TIMEOUT = 60;

    private GetDeviceInfo deviceInfo;
    private MyDeviceLogger logger = DeviceLoggerFactory.getLogger("NewlandMe30Pos");

    /**
     * Constant names are used through toString() as the map keys handed to callbacks, so renaming
     * one changes the key callers read.
     */
    public enum OnlineProcessKey {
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

    public enum OfflineInquiryKey {
        PAN, Balance, Transactions, Merchant, Amount, Type, Time
    }

    private UMSSwipeBasic.PbocOption pbocOptionNow;
    private String orderIdNow;
    private boolean isNeedPIN;
    private boolean isUseBINA;
    private boolean isUseBINB;
    private boolean isLimit;
    private boolean isUseCDCVM;
    private String binTables;

    /**
     * The mode is read from pbocOptionNow, not from the option argument, so pbocOptionNow must be
     * set before this is called. isNeedPIN, isUseCDCVM, isUseBINA, isUseBINB, isLimit and
     * binTables must also be set first, since they steer the PIN decision for result 15.
     */
    private void startQpboc(UMSSwipeBasic.PbocOption option, BigDecimal tradeAmount, byte[] flowbcd, String oriTradeDate, String oriReferNumber) {
        logger.debug("startQpboc");
        try {
            final QPBOCModule qPBOCModule = (QPBOCModule) device.getStandardModule(ModuleType.COMMON_QPBOC);

            Hashtable data = new Hashtable();
            int innerProcessingCode;
            final boolean online;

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

            // TIMEOUT is in seconds, so the card reader waits up to 60 seconds.
            EmvTransInfo emvTransInfo = qPBOCModule.startQPBOCByUMS1(innerProcessingCode, tradeAmount, flowbcd, TIMEOUT, TimeUnit.SECONDS, orderIdNow, oriReferNumber, online);
            int res = emvTransInfo.getExecuteRslt();
            logger.debug("QPBOC交易结果:" + emvTransInfo.getExecuteRslt());
            logger.debug("QPBOC交易结果:" + emvTransInfo.toString());
            // Result 15 means a track was read only in GET_TRACK2 mode. In every other mode the
            // same code falls through to the PIN decision further down, so this check has to stay
            // first.
            if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.GET_TRACK2) && res == 15) {
                Hashtable calldata = new Hashtable();
                calldata.put(OnlineProcessKey.PAN.toString(), getString(emvTransInfo.getCardNo()));
                // This keeps hex characters 20 to 35, which are bytes 10 to 17 of the KSN. A KSN
                // shorter than 18 bytes throws here. The outer catch only prints that error, so
                // the caller gets no result.
                calldata.put(OnlineProcessKey.trackKsn.toString(), bytes2HexString(emvTransInfo.getKsn()).substring(20, 36));
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, calldata);
                System.out.println("pan="+getString(emvTransInfo.getCardNo()));
                return;
            } else if (res == 1 || res == 0 || res == 13 || res == 17) {
                if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
                    String sw1sw2 = emvTransInfo.getPbocCardFunds();
                    Hashtable balanceNode = new Hashtable();
                    // Hashtable rejects null values, so Balance is left out rather than stored as
                    // null when the card reports no funds.
                    if (sw1sw2 != null) {
                        balanceNode.put(OfflineInquiryKey.Balance.toString(), sw1sw2);
                    }
                    balanceNode.put("CLoadLimit", bytes2HexString(emvTransInfo.getCloadlimit()));
                    balanceNode.put("SingleLimit", bytes2HexString(emvTransInfo.getSinglelimit()));
                    balanceNode.put((OfflineInquiryKey.PAN).toString(), getString(emvTransInfo.getCardNo()));
                    onReturnOfflineInquiry(balanceNode);
                } else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
                    Hashtable transactions = new Hashtable();
                    // When the log parses to null, an empty map is still passed to
                    // onReturnOfflineInquiry, so the caller always gets a reply.
                    if (TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog()) != null) {
                        ArrayList<TransInfo> transInfos = TransInfoUtil.getTransInfo(emvTransInfo.getPbocLog());
                        logger.debug("交易明细查询结果:");
                        List<HashMap<String, String>> jsonObjectList = new ArrayList<HashMap<String, String>>();
                        for (TransInfo transInfo : transInfos) {
                            HashMap<String, String> transactionJOList = new HashMap<String, String>();
                            transactionJOList.put("Merchant", getString(transInfo.getTrmn()));// 商户标识
                            transactionJOList.put("Amount", getString(String.valueOf(transInfo.getAnmout())));// 交易金额
                            transactionJOList.put("Type", getString(transInfo.getType()));// 交易类型
                            transactionJOList.put("Time", getString(transInfo.getTime()));// 交易时间
                            logger.debug(transInfo.toString());
                            jsonObjectList.add(transactionJOList);
                        }
                        transactions.put(OfflineInquiryKey.Transactions.toString(), jsonObjectList);
                    }
                    onReturnOfflineInquiry(transactions);
                } else {
                    qpbocResult(emvTransInfo, oriReferNumber, UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED);
                }
            } else if (res == 2) {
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
                // 248 is 0xF8 in decimal, the same value the other branches would build from res.
                data.put("errCode", "248");
                data.put("errInfo", "交易只支持电子现金，现金余额不足");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xF9) {
                data.put("errCode", "" + res);
                data.put("errInfo", "纯电子现金卡片，余额不足");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 0xFD) {
                // 253 is 0xFD in decimal.
                data.put("errCode", "253");
                data.put("errInfo", "脱机数据认证失败");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            } else if (res == 15) {
                logger.error("脱机输入pin------");
                // Offline pay cannot go on to PIN entry, so result 15 is reported with the same
                // code and text as 0xF8.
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
                    logger.debug("pan="+pan);
                    // This runs before the isNeedPIN check, so a card that has done its own
                    // cardholder verification and asks for no PIN is approved even when isNeedPIN
                    // is set.
                    if (isUseCDCVM) {
                        logger.debug("启动cdvcm");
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
                    // neither is 0156. If either code is missing, the card takes the domestic
                    // path.
                    if(codeA != null && codeB != null && !(codeA.equals("0156")) && !(codeB.equals("0156"))){
                        isOutCard = true;
                    }
                    if(isOutCard){
                        logger.debug("外卡");
                        //外卡
                        String selectAid = ISOUtils.hexString(emvTransInfo.getDedicatedFileName());
                        logger.debug("select aid="+selectAid);
                        // On the foreign path, only these two AIDs are treated as credit cards and
                        // may skip the PIN. Every other AID always asks for a PIN.
                        if ((selectAid.equals("A0000333010102")) || (selectAid.equals("A0000333010103"))) {
                            logger.debug("贷记卡");
                            // isLimit means the amount is at or under the POS limit. It is set
                            // outside this method and is not recomputed from tradeAmount.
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
                        // BIN table A takes precedence; table B is consulted only when A is
                        // disabled.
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
                            // With table B enabled, credit-card AIDs skip the BIN lookup and
                            // depend only on isLimit. Other cards must also appear in table B to
                            // skip the PIN.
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
                            // With no BIN table enabled, a domestic card skips the PIN whenever
                            // the amount is within the limit.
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
                data.put("errCode", "" + res);
                data.put("errInfo", "未知异常");
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a timeout is reported, as CANCEL. Any other exception is printed and produces
            // no callback.
            if (e instanceof ProcessTimeoutException) {
                logger.debug("ProcessTimeoutException");
                Hashtable data = new Hashtable();
                onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, data);
            }
        }
    }
    
    @Override
    public void cancelSelectApplication() {}

    @Override
    public void authenticateDevice(final String randomData) {
        // Work runs on a new thread, so every callback here arrives off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!checkBTState()) {
                        onNoDeviceDetected();
                    } else {
                        SecurityModule es = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
                        // A null or empty random value is rejected before the device is called.
                        if (randomData == null || "".equals(randomData)) {
                            onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "认证设备，传入的认证随机数为空");
                        } else {
                            // The hex random string is packed as BCD before it is sent to the
                            // device.
                            AuthorizeDeviceResponse ee = es.authorizeDevice(ISOUtils.str2bcd(randomData, true));
                            ISOUtils.hexString(ee.getAdditionData());
                            // initDeviceInfo must run before deviceInfo.getCsn() is read on the
                            // next line.
                            initDeviceInfo();
                            onReturnAuthenticateDeviceResult(bytes2HexString(ee.getAuthOutputData()),deviceInfo.getCsn());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "认证设备出错");
                }
            }
        }).start();
    }
}
