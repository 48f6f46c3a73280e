/*
 * Implements the platform operations by putting each one's arguments into a HashMap of request
 * fields and handing it to doTrans, which signs and posts it. Each operation gets a new
 * six-character trace string from GetRandomString over "0123456789". That string is sent as
 * systemTraceNum and is also the message id used in the signature and the Nonce header. Operations
 * that carry an amount parse the first 12 characters of the amount string as an int. doTrans reads
 * the appId and appKey fields that BscanCDao.bankallInter sets, and one lazily created instance is
 * shared through getInstance.
 */
package com.chinaums.umsips.mpay.bscanc;

import android.util.Log;

import com.chinaums.umsips.mpay.utils.AccessDataListener;
import com.chinaums.umsips.mpay.utils.AccessHelperUtil;
import com.chinaums.umsips.mpay.utils.EncryptUtil;
import com.chinaums.umsips.mpay.utils.FileTools;
import com.chinaums.umsips.mpay.utils.NetUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 被扫支付，里面有各种交易和平台之间的交互。
 */
public class BscanCDaoImpl extends BscanCDao {
    /**
     * Created on first use by getInstance. Every caller then shares it, including the credential
     * fields inherited from BscanCDao.
     */
    private static BscanCDaoImpl instance = null;

    private static final String TAG = "BscanCDaoImpl";

    /**
     * The outer test avoids taking the lock once the instance exists. The inner test, inside the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static BscanCDao getInstance() {
        if (null == instance) {
            synchronized (BscanCDaoImpl.class) {
                if (null == instance) {
                    instance = new BscanCDaoImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object of this class.
     */
    private BscanCDaoImpl() {
    }

    // 此处为交易
    private String doTrans(HashMap<String, String> requestParams,
            String messageID, String transactionURL) {
        // Signs and posts one request. messageID is both a signature input and the Nonce header.
        // body is signed and then posted unchanged, so it must not be rebuilt
        // or edited between signing and sending.
        Log.i(TAG, "doTrans begin...");

        // A new NetUtil and listener are made for each call, so no connection object is reused
        // between transactions.
        NetUtil httpUtil = new NetUtil();
        httpUtil.setConnectionListener(new AccessDataListener());

        // 时间戳
        String timestamp = AccessHelperUtil.getTimeSharp();
        // 消息参数拼接
        String body = AccessHelperUtil
                .generateMessageParams(requestParams);
        // 签名生成
        String signature = EncryptUtil.getSignatureContent(appId, appKey,
                body, timestamp, messageID);
        // headkey,headvalue的拼接
        String urlParameter = generateGeneralHeadParams(messageID, timestamp,
                signature);

        // Starts as an empty string, so after an IOException the method returns "" rather than
        // null. bankallInter's null check therefore does not turn this case into M3.
        String response = "";
        try {
            Log.i(TAG, "doTrans url:" + transactionURL);
            FileTools.UmsWriteLog(FileTools.getUMSWorkpath(),
                    FileTools.getFileName(), FileTools.getLineNumber(),
                    "doTrans url:" + transactionURL);

            // urlParameter carries the AppId, Timestamp, Nonce and Signature values. body is the
            // exact string that was signed.
            response = (String) httpUtil.postRequestWithHttpURLConnection(
                    transactionURL, urlParameter, body);

            Log.i(TAG, "doTrans response:" + response);
            FileTools.UmsWriteLog(FileTools.getUMSWorkpath(),
                    FileTools.getFileName(), FileTools.getLineNumber(),
                    "doTrans response:" + response);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    protected String umsSecureComplement(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String originalOrderId, String originalSystemTraceNum) {
        Log.i(TAG, "umsSecureComplement begin...");

        // 交易流水
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");
        // 取前12位作为交易金额
        String str = totalTransAmount.substring(0, 12);
        // For example, "000000012345" parses to 12345 and is sent as "12345". Characters after the
        // twelfth are ignored, a shorter string throws StringIndexOutOfBoundsException, and a
        // value above Integer.MAX_VALUE throws NumberFormatException.
        int amount = Integer.parseInt(str);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);
        requestParams.put("transactionAmount", amount + "");
        requestParams.put("transactionCurrencyCode", currencyCode);
        // merchantOrderId and originalOrderId carry the authorization code and original
        // transaction date that bankallInter read from the memo.
        requestParams.put("authorizationCode", merchantOrderId);
        requestParams.put("originalTransactionDate", originalOrderId);
        requestParams.put("originalSystemTraceNum", originalSystemTraceNum);

        // The trace string doubles as the message id, so each request is signed with its own nonce
        // value.
        return doTrans(requestParams, systemTraceNum, url);
    }

    @Override
    protected String umsSecureVoid(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String originalOrderId, String originalSystemTraceNum) {
        Log.i(TAG, "umsSecureVoid begin...");

        // 交易流水
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");
        // 取前12位作为交易金额
        String str = totalTransAmount.substring(0, 12);
        // Follows the same 12-character amount rule as umsSecureComplement.
        int amount = Integer.parseInt(str);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);
        requestParams.put("transactionAmount", amount + "");
        requestParams.put("transactionCurrencyCode", currencyCode);
        // Builds the same eight fields as umsSecureComplement from the same argument positions.
        requestParams.put("authorizationCode", merchantOrderId);
        requestParams.put("originalTransactionDate", originalOrderId);
        requestParams.put("originalSystemTraceNum", originalSystemTraceNum);

        return doTrans(requestParams, systemTraceNum, url);
    }

    @Override
    protected String umsSecure(String url, String merchantCode,
            String terminalCode, String TotalTransAmount,
            String currencyCode, String merchantOrderId, String merchantRemark,
            String payMode, String payCode) {
        Log.i(TAG, "umsSecure begin...");

        // 交易流水
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");
        // 取前12位作为交易金额
        String str = TotalTransAmount.substring(0, 12);
        // Follows the same 12-character amount rule, so the guarantee amount from the request must
        // be at least 12 characters long.
        int amount = Integer.parseInt(str);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);
        requestParams.put("transactionAmount", amount + "");
        requestParams.put("transactionCurrencyCode", currencyCode);
        requestParams.put("merchantOrderId", merchantOrderId);
        // The seventh argument, which bankallInter fills with the memo's buyer name, is sent as
        // merchantRemark.
        requestParams.put("merchantRemark", merchantRemark);
        requestParams.put("payMode", payMode);
        requestParams.put("payCode", payCode);

        return doTrans(requestParams, systemTraceNum, url);
    }

    @Override
    protected String accessMPayData(String url, String merchantCode,
            String terminalCode) {
        Log.i(TAG, "accessMPayData begin...");

        // 交易流水
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");

        // Sends only the identity and trace fields. No amount is sent, so the amount-length
        // precondition does not apply here.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);

        return doTrans(requestParams, systemTraceNum, url);
    }

    @Override
    protected String umsPay(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String currencyCode, String merchantOrderId,
            String thirdPartyBuyerUserName, String payMode, String payCode) {
        Log.i(TAG, "umsPay begin...");

        // 交易流水
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");
        // 取前12位作为交易金额
        String str = totalTransAmount.substring(0, 12);
        // Follows the same 12-character amount rule as the other amount-bearing operations.
        int amount = Integer.parseInt(str);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);
        requestParams.put("transactionAmount", amount + "");
        requestParams.put("transactionCurrencyCode", currencyCode);
        requestParams.put("merchantOrderId", merchantOrderId);
        // merchantRemark is sent as an empty string here, unlike umsSecure, which fills it from
        // its seventh argument.
        requestParams.put("merchantRemark", "");
        requestParams.put("payMode", payMode);
        requestParams.put("payCode", payCode);

        return doTrans(requestParams, systemTraceNum, url);
    }

    @Override
    protected String umsPayReverse(String url, String merchantCode,
            String terminalCode, String totalTransAmount,
            String systemTraceNum, String originalSystemTraceNum) {
        Log.i(TAG, "umsPayReverse begin...");

        // 交易流水
        String traceNo = AccessHelperUtil.GetRandomString(6, true, true, true,
                true, "0123456789");

        // 取前12位作为交易金额
        String str = totalTransAmount.substring(0, 12);
        // traceNo, not the systemTraceNum parameter, becomes both the request's systemTraceNum and
        // the message id. The amount follows the same 12-character rule.
        int amount = Integer.parseInt(str);

        HashMap<String, String> requestParams = new HashMap<String, String>();

        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", traceNo);
        requestParams.put("transactionAmount", amount + "");
        // The systemTraceNum parameter is sent under the merchantOrderId key.
        requestParams.put("merchantOrderId", systemTraceNum);
        requestParams.put("transactionCurrencyCode", originalSystemTraceNum);

        return doTrans(requestParams, traceNo, url);
    }

    @Override
    protected String umsPayVoid(String url, String merchantCode,
            String terminalCode, String originalOrderId) {
        Log.i(TAG, "umsPayReverse begin...");

        // 交易流水
        String traceNo = AccessHelperUtil.GetRandomString(6, true, true, true,
                true, "0123456789");

        HashMap<String, String> requestParams = new HashMap<String, String>();

        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", traceNo);
        // Identifies the payment only by originalOrderId, which bankallInter takes from the memo's
        // second field. No amount is sent.
        requestParams.put("originalOrderId", originalOrderId);

        return doTrans(requestParams, traceNo, url);
    }

    @Override
    protected String umsRefund(String url, String merchantCode,
            String terminalCode, String orderId, String refundRequestId,
            String totalTransAmount) {
        Log.i(TAG, "umsRefund begin...");

        // 流水号
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");
        // 取前12位作为交易金额
        String str = totalTransAmount.substring(0, 12);
        // Follows the same 12-character amount rule. The refund amount comes from the request, not
        // the memo.
        int amount = Integer.parseInt(str);

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);
        // orderId, the memo's second field, is sent as originalOrderId, and refundRequestId is the
        // memo's third field.
        requestParams.put("originalOrderId", orderId);
        requestParams.put("refundRequestId", refundRequestId);
        requestParams.put("transactionAmount", amount + "");

        return doTrans(requestParams, systemTraceNum, url);
    }

    @Override
    protected String umsPayStatus(String url, String merchantCode,
            String terminalCode, String originalTransactionDate,
            String originalSystemTraceNum) {
        Log.i(TAG, "umsPayStatus begin...");

        // 签名seed，使用流水号代替
        String systemTraceNum = AccessHelperUtil.GetRandomString(6, true,
                true, true, true, "0123456789");

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("merchantCode", merchantCode);
        requestParams.put("terminalCode", terminalCode);
        requestParams.put("systemTraceNum", systemTraceNum);
        // The argument named originalTransactionDate holds the memo's order id and is sent as
        // merchantOrderId. originalSystemTraceNum holds the memo's original order id and is sent
        // as originalOrderId.
        requestParams.put("merchantOrderId", originalTransactionDate);
        requestParams.put("originalOrderId", originalSystemTraceNum);

        return doTrans(requestParams, systemTraceNum, url);
    }

    private String generateGeneralHeadParams(String messageID,
            String timestamp, String signature) {
        // The keys keep a trailing '=' as given to generateHeaderParams. HashMap iteration order
        // is unspecified, so any fixed order in the header string must come from that helper.
        // appId is read from the same field used in the signature, so both agree within one call.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("AppId=", this.appId);
        map.put("Timestamp=", timestamp);
        map.put("Nonce=", messageID);
        map.put("Signature=", signature);

        String generateHeaderParamString = AccessHelperUtil
                .generateHeaderParams(map);

        return generateHeaderParamString;
    }
}
