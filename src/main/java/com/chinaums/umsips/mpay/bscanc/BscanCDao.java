/*
 * Takes a scan-to-pay request, checks its '&'-separated memo against the fields each transaction
 * type needs, and calls one of several platform operations. It then turns the platform's JSON
 * reply into a ResponsePojoInter. bankallInter is the only entry point. It sets the log work path
 * first, then reads the gateway url, merchant id and terminal id from MPayBean. Next it stores
 * appId and appKey for the subclass, and only after that does it call an abstract ums* method that
 * returns a JSON string or null. When a reply comes back, fromBScanCResponse2ResponsePojo copies
 * the common fields and rebuilds a memo for the caller. Failures found locally are returned at
 * once with codes M1, M2 or M3 on a fresh response.
 */
package com.chinaums.umsips.mpay.bscanc;

import android.util.Log;

import com.chinaums.umsips.mpay.entity.BscanCResponse;
import com.chinaums.umsips.mpay.entity.MPayBean;
import com.chinaums.umsips.mpay.entity.RequestPojoInter;
import com.chinaums.umsips.mpay.entity.ResponsePojoInter;
import com.chinaums.umsips.mpay.utils.FileTools;
import com.google.gson.Gson;

/**
 * Subclasses supply only the transport for each operation, while validation and reply mapping live
 * here. A new transType therefore needs a branch both in bankallInter and in
 * fromBScanCResponse2ResponsePojo.
 */
public abstract class BscanCDao {
    private static final String TAG = "BscanCDao";

    /**
     * Written by initUmsApp during every bankallInter call, before any ums* method runs, and read
     * by the subclass when it signs requests. A ums* method reached any other way sees whatever
     * the previous call left, or null.
     */
    protected String appId;

    protected String appKey;

    /**
     * Always returns a response and never null. It is M1 for a missing work path or argument, M2
     * for a malformed memo, M3 when no reply string was obtained, and otherwise carries the
     * platform's own error code and text.
     */
    public ResponsePojoInter bankallInter(MPayBean payProperties,
            RequestPojoInter requestPojo) {
        Gson gson = new Gson();
        ResponsePojoInter responsePojo = new ResponsePojoInter();

        Log.i(TAG, "bankallInter begin...");
        // 设置sdcard路径
        String path = FileTools.getWorkpath();
        // This check comes before the arguments are checked, so even a well-formed request gets M1
        // when the work path cannot be found.
        if (path == null) {
            Log.i(TAG, "bankallInter getWorkpath   null");
            responsePojo.setRspCode("M1");
            responsePojo.setRspChin("获取sdcard路径出错");
            return responsePojo;
        }
        // Must run before any UmsWriteLog call in this method, because each of those reads the
        // path back through getUMSWorkpath.
        FileTools.setUMSWorkpath(path);

        FileTools.UmsWriteLog(FileTools.getUMSWorkpath(),
                FileTools.getFileName(), FileTools.getLineNumber(),
                "bankallInter begin...");

        if ((payProperties != null) && (requestPojo != null)) {
            // 获取网关、主商户号、终端号
            String url = payProperties.getUrl();
            String merchantCode = payProperties.getMchtId();
            String terminalCode = payProperties.getTermId();
            // 获取AppId、AppKey
            initUmsApp(payProperties.getAppId(), payProperties.getAppKey());

            String transMemo = requestPojo.getTransMemo();
            // A null memo becomes an empty array and ends in the M2 'TransMemo异常' branch.
            // String.split drops trailing empty fields, so "07&code&order&" gives three elements,
            // not four.
            String[] d1 = (transMemo != null) ? transMemo.split("&") : new String[0];

            // The first memo field must be exactly "07". For example, "07&PAYCODE&ORDER1&buyer"
            // splits into [07, PAYCODE, ORDER1, buyer], and an empty memo splits into [""], which
            // fails this test.
            if ((d1.length > 0) && "07".equals(d1[0])) {
                String transType = requestPojo.getTransType();
                Log.i(TAG, "bankallInter transType:" + transType);

                String result = null;

                // 消费
                if ((transType != null)
                        && ("00".equals(transType))) {
                    // The payment memo layout is 07&payCode&orderId&buyerName. Fewer than four
                    // fields returns M2 before any network call is made.
                    if (d1.length < 4) {
                        Log.i(TAG,
                                "bankallInter TransMemo error 消费memo为4个参数");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("消费memo为4个参数");
                        return responsePojo;
                    }
                    String transAmount = requestPojo.getAmount();
                    String orderId = d1[2];
                    String thirdPartyBuyerUserName = d1[3];
                    String payCode = d1[1];
                    // Catches inner empty fields such as "07&&ORDER1&buyer", where payCode comes
                    // out as "". The buyer name is only counted, not checked.
                    if ((orderId == null) || "".equals(orderId)
                            || (payCode == null) || "".equals(payCode)) {
                        Log.i(TAG,
                                "bankallInter TransMemo error 消费merchantOrderId or payCode error");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("消费memo值错误");
                        return responsePojo;
                    }
                    // The amount string is passed on as received. BscanCDaoImpl parses its first
                    // 12 characters, so it must have at least that many.
                    result = umsPay(url, merchantCode, terminalCode,
                            transAmount, "156",
                            orderId, thirdPartyBuyerUserName,
                            "MANUAL", payCode);

                } else if ((transType != null)
                        && ("01".equals(transType))) {
                    // 撤销
                    if (d1.length < 2) {
                        Log.i(TAG, "bankallInter TransMemo error 撤销memo为2个参数");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("撤销memo为2个参数");
                        return responsePojo;
                    }
                    // The void memo layout is 07&orderId. Any fields after the second are ignored.
                    String orderId = d1[1];
                    result = umsPayVoid(url, merchantCode, terminalCode, orderId);

                } else if ((transType != null)
                        && ("02".equals(transType))) {
                    // 查询
                    if (d1.length < 3) {
                        Log.i(TAG, "bankallInter TransMemo error 查询memo为3个参数");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("查询memo为3个参数");
                        return responsePojo;
                    }
                    // The query memo layout is 07&orderId&originalOrderId, and the two values are
                    // passed to umsPayStatus in that order.
                    String orderId = d1[1];
                    String originalOrderId = d1[2];
                    result = umsPayStatus(url, merchantCode, terminalCode,
                            orderId, originalOrderId);

                } else if ((transType != null)
                        && ("03".equals(transType))) {
                    // 退货
                    if (d1.length < 3) {
                        Log.i(TAG, "bankallInter TransMemo error 退货memo为3个参数");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("退货memo为3个参数");
                        return responsePojo;
                    }
                    // The refund memo layout is 07&orderId&refundRequestId. The refund amount
                    // comes from the request, not from the memo.
                    String orderId = d1[1];
                    String refundRequestId = d1[2];
                    String transAmount = requestPojo.getAmount();
                    result = umsRefund(url, merchantCode, terminalCode, orderId,
                            refundRequestId, transAmount);

                } else if ((transType != null)
                        && ("05".equals(transType))) {
                    // 对接
                    result = accessMPayData(url, merchantCode, terminalCode);

                } else if ((transType != null)
                        && ("10".equals(transType))) {
                    // 担保
                    if (d1.length < 4) {
                        Log.i(TAG, "bankallInter TransMemo error 担保memo为4个参数");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("担保memo为4个参数");
                        return responsePojo;
                    }
                    // Uses the same 07&payCode&orderId&buyerName layout and the same checks as the
                    // payment branch, but calls umsSecure.
                    String transAmount = requestPojo.getAmount();
                    String orderId = d1[2];
                    String thirdPartyBuyerUserName = d1[3];
                    String payCode = d1[1];
                    if ((orderId == null) || "".equals(orderId)
                            || (payCode == null) || "".equals(payCode)) {
                        Log.i(TAG,
                                "bankallInter TransMemo error 担保merchantOrderId or payCode error");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("担保memo值错误");
                        return responsePojo;
                    }
                    result = umsSecure(url, merchantCode, terminalCode,
                            transAmount, "156",
                            orderId, thirdPartyBuyerUserName,
                            "MANUAL", payCode);

                } else if ((transType != null)
                        && ("11".equals(transType))) {
                    // 担保撤销
                    if (d1.length < 3) {
                        Log.i(TAG, "bankallInter TransMemo error 担保撤销memo为3个参数");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("担保撤销memo为3个参数");
                        return responsePojo;
                    }
                    String transAmount = requestPojo.getAmount();
                    // The memo layout is 07&authorizationCode&originalTransactionDate.
                    String authorizationCode = d1[1];
                    String originalTransactionDate = d1[2];
                    // The original trace number is a constant here rather than a memo field. As a
                    // result, the emptiness check below can only fail on the two values read from
                    // the memo.
                    String originalSystemTraceNum = "123456";
                    if ((authorizationCode == null)
                            || "".equals(authorizationCode)
                            || (originalTransactionDate == null)
                            || "".equals(originalTransactionDate)
                            || (originalSystemTraceNum == null)
                            || "".equals(originalSystemTraceNum)) {
                        Log.i(TAG, "bankallInter TransMemo error 担保撤销 memo error");
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("担保撤销memo值错误");
                        return responsePojo;
                    }
                    // The authorization code and original date arrive in umsSecureVoid through its
                    // merchantOrderId and originalOrderId parameters.
                    result = umsSecureVoid(url, merchantCode, terminalCode,
                            transAmount, "156",
                            authorizationCode, originalTransactionDate,
                            originalSystemTraceNum);

                } else if ((transType != null)
                        && ("12".equals(transType))) {
                    // 担保完成
                    if (d1.length < 3) {
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("担保完成memo为3个参数");
                        return responsePojo;
                    }
                    // Reuses the memo layout and checks of the cancel branch. Only the M2 texts
                    // and the method called are different.
                    String transAmount = requestPojo.getAmount();
                    String authorizationCode = d1[1];
                    String originalTransactionDate = d1[2];
                    String originalSystemTraceNum = "123456";
                    if ((authorizationCode == null)
                            || "".equals(authorizationCode)
                            || (originalTransactionDate == null)
                            || "".equals(originalTransactionDate)
                            || (originalSystemTraceNum == null)
                            || "".equals(originalSystemTraceNum)) {
                        responsePojo
                                .setRspCode("M2");
                        responsePojo.setRspChin("担保完成memo值错误");
                        return responsePojo;
                    }
                    result = umsSecureComplement(url, merchantCode,
                            terminalCode, transAmount,
                            "156", authorizationCode,
                            originalTransactionDate, originalSystemTraceNum);
                }

                // result is still null when transType is null or matches none of the codes above,
                // for example "04", in which case no request was sent. An implementation that
                // returns null also ends here with M3.
                if (result == null) {
                    Log.i(TAG, "bankallInter 交易失败");
                    responsePojo
                            .setRspCode("M3");
                    responsePojo.setRspChin("交易失败");
                    return responsePojo;
                } else {
                    // 解析结果
                    BscanCResponse resObj = gson.fromJson(result,
                            BscanCResponse.class);
                    Log.i(TAG, "bankallInter resObj:" + resObj.toString());
                    FileTools.UmsWriteLog(FileTools.getUMSWorkpath(),
                            FileTools.getFileName(), FileTools.getLineNumber(),
                            "bankallInter resObj:" + resObj.toString());

                    // The mapped object replaces the one built at the start. Only this success
                    // path goes through dealWithNull; the M1, M2 and M3 returns do not.
                    responsePojo = fromBScanCResponse2ResponsePojo(
                            requestPojo, resObj);

                    responsePojo.dealWithNull();
                    Log.i(TAG,
                            "bankallInter responsePojo:"
                                    + responsePojo.toString());
                    FileTools.UmsWriteLog(FileTools.getUMSWorkpath(),
                            FileTools.getFileName(), FileTools.getLineNumber(),
                            "bankallInter responsePojo:"
                                    + responsePojo.toString());
                    return responsePojo;
                }

            } else {
                // Reached for a null or empty memo, or for any first field other than "07".
                Log.i(TAG, "bankallInter TransMemo error");
                responsePojo.setRspCode("M2");
                responsePojo.setRspChin("TransMemo异常");
                return responsePojo;
            }

        } else {
            // Either argument being null stops processing before any credentials or memo fields
            // are read.
            Log.i(TAG, "bankallInter payProperties or requestPojo null");
            responsePojo.setRspCode("M1");
            responsePojo.setRspChin("请求数据异常");
            return responsePojo;
        }

    }

    /**
     * 请求要素和响应要素之间组装数据(被扫支付)
     * 
     * @param requestPojo
     * @param resObj
     * @return responsePojo
     */

    private ResponsePojoInter fromBScanCResponse2ResponsePojo(
            RequestPojoInter requestPojo, BscanCResponse resObj) {

        // A fresh object is built, so no field from the caller's earlier response survives. The
        // only request values used are transType, which picks the memo layout, and the null check.
        ResponsePojoInter responsePojo = new ResponsePojoInter();

        // The platform's errCode and errInfo are copied unchanged, and no local code is
        // substituted on this path.
        responsePojo.setRspCode(resObj.getErrCode());
        responsePojo.setRspChin(resObj.getErrInfo());

        responsePojo.setAmount(resObj.getAmount());

        responsePojo.setRefNO(resObj.getRetrievalRefNum());
        responsePojo.setSettleDate(resObj.getSettlementDate());
        responsePojo.setTransDate(resObj.getTransactionDate());
        responsePojo.setTransTime(resObj.getTransactionTime());

        responsePojo.setAuthNO(resObj.getAuthorizationCode());

        // From bankallInter this is never null. There, transType is also non-null, because a reply
        // exists only after one transType branch ran.
        if (requestPojo == null) {
            return responsePojo;
        }

        // Every memo built here begins with "07" and joins its values with '&'. A null getter is
        // concatenated as the text "null", so field positions stay fixed for a caller that splits
        // the memo.
        if (requestPojo.getTransType().equals("00")) {
            responsePojo.setTransMemo("07" + "&" + resObj.getOrderId() + "&"
                    + resObj.getActualTransactionAmount() + "&"
                    + resObj.getMarketingAllianceDiscountInstruction() + "&"
                    + resObj.getThirdPartyDiscountInstruction() + "&"
                    + resObj.getThirdPartyName() + "&"
                    + resObj.getThirdPartyBuyerUserName());
        } else if (requestPojo.getTransType().equals("01")) {
            responsePojo.setTransMemo("07" + "&"
                    + resObj.getThirdPartyName());
        } else if (requestPojo.getTransType().equals("02")) {
            // The query memo has fourteen fields: "07" followed by thirteen values from the reply,
            // in the order listed here.
            responsePojo.setTransMemo("07" + "&" + resObj.getOriginalTransactionTime()
                    + "&" + resObj.getQueryResCode() + "&"
                    + resObj.getQueryResDesc() + "&"
                    + resObj.getOriginalPayCode() + "&"
                    + resObj.getOriginalBatchNo() + "&"
                    + resObj.getOriginalSystemTraceNum() + "&"
                    + resObj.getOrigialRetrievalRefNum() + "&"
                    + resObj.getOriginalTransactionAmount() + "&"
                    + resObj.getRefundAmonunt() + "&"
                    + resObj.getActualTransactionAmount() + "&"
                    + resObj.getMarketingAllianceDiscountInstruction() + "&"
                    + resObj.getThirdPartyDiscountInstruction() + "&"
                    + resObj.getThirdPartyName());
        } else if (requestPojo.getTransType().equals("03")) {
            responsePojo.setTransMemo("07" + "&"
                    + resObj.getThirdPartyName());
        } else if (requestPojo.getTransType().equals("05")) {
            // 对接交易不设置TransMemo
        } else if (requestPojo.getTransType().equals("10")) {
            responsePojo.setTransMemo("07" + "&" + resObj.getOrderId()
                    + "&" + resObj.getActualTransactionAmount() + "&"
                    + resObj.getMarketingAllianceDiscountInstruction() + "&"
                    + resObj.getThirdPartyDiscountInstruction() + "&"
                    + resObj.getThirdPartyName() + "&"
                    + resObj.getThirdPartyBuyerUserName());
        } else if (requestPojo.getTransType().equals("11")) {
            responsePojo.setTransMemo("07" + "&"
                    + resObj.getThirdPartyName());
        } else if (requestPojo.getTransType().equals("12")) {
            responsePojo.setTransMemo("07" + "&"
                    + resObj.getThirdPartyName());
        }

        return responsePojo;
    }

    /**
     * Overwrites the shared credential fields. With BscanCDaoImpl's single shared instance, each
     * call replaces the values that every later signing reads.
     */
    private void initUmsApp(String appID, String appKey) {
        this.appId = appID;
        this.appKey = appKey;
    }

    /**
     * Each ums* method must return the platform's JSON reply, which bankallInter parses as
     * BscanCResponse, or null, which bankallInter turns into M3.
     */
    protected abstract String umsPay(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String thirdPartyBuyerUserName, String payMode, String payCode);

    protected abstract String umsPayReverse(String url, String merchantCode,
            String terminalCode, String systemTraceNum,
            String merchantOrderId, String originalTraceNum);

    protected abstract String umsPayVoid(String url, String merchantCode,
            String terminalCode, String orderId);

    protected abstract String umsPayStatus(String url, String merchantCode,
            String terminalCode, String orderId, String originalOrderId);

    protected abstract String umsRefund(String url, String merchantCode,
            String terminalCode, String orderId, String refundRequestId,
            String totalTransAmount);

    /**
     * Called for transType "05". It needs no memo fields beyond the leading "07", so no length
     * check precedes it.
     */
    protected abstract String accessMPayData(String url, String merchantCode,
            String terminalCode);

    protected abstract String umsSecure(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String thirdPartyBuyerUserName, String payMode, String payCode);

    /**
     * bankallInter fills merchantOrderId with the memo's authorization code and originalOrderId
     * with the original transaction date. umsSecureComplement receives the same arguments in the
     * same positions.
     */
    protected abstract String umsSecureVoid(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String originalOrderId, String originalSystemTraceNum);

    protected abstract String umsSecureComplement(String url,
            String merchantCode, String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String originalOrderId, String originalSystemTraceNum);
}
