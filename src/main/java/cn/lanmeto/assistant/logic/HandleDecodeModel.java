/*
 * Routes a scanned code string to the matching verification or binding flow, then handles the
 * server replies. handleDecode repairs the text's encoding, URL-decodes a copy, and runs it
 * through an ordered chain of prefix, substring, length and format tests. The first test that
 * matches starts an activity, opens a confirm dialog, or sends an AppApi request with this object
 * as the listener. Replies come back through onSuccess and onError, keyed by AppApi.Action, and
 * they open the next dialog, toast a message, or pass bind results to the registered
 * HandleDecodeCallbackListener. voucherInfoMap carries the code and channel type from a scan to
 * the later uid-list reply, so that reply is only meaningful after such a scan.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.CardVerifiedActivity;
import cn.lanmeto.assistant.activity.CodeBindCheckListActivity;
import cn.lanmeto.assistant.activity.OrderConfirmActivity;
import cn.lanmeto.assistant.activity.OrderInputFilterActivity;
import cn.lanmeto.assistant.activity.ScanCardInputActivity;
import cn.lanmeto.assistant.activity.SelfShopUidActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.CodeBindBean;
import cn.lanmeto.assistant.bean.CodeBindCheckBean;
import cn.lanmeto.assistant.bean.FastHandErrorResponse;
import cn.lanmeto.assistant.bean.FastHandResponse;
import cn.lanmeto.assistant.bean.HandleDecodeBean;
import cn.lanmeto.assistant.bean.KuaishouPrepareBean;
import cn.lanmeto.assistant.bean.MeituanTuangouBean;
import cn.lanmeto.assistant.bean.MyExpenseCardBean;
import cn.lanmeto.assistant.bean.SelfShopUidBean;
import cn.lanmeto.assistant.bean.Tiktok;
import cn.lanmeto.assistant.bean.TiktokPrepareBean;
import cn.lanmeto.assistant.bean.TiktokRecord;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.model.HomeDisappearVoucher;
import cn.lanmeto.assistant.model.SelfShopCheckBeanRecordSaveModel;
import cn.lanmeto.assistant.utils.AES;
import cn.lanmeto.assistant.utils.FastHandUtils;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.PhoneInputDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melnodex.utils.JsonUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every AppApi and HomeDisappearVoucher call here passes this instance as the listener, so each
 * reply arrives in onSuccess or onError. An action with no case in those switches is ignored
 * without any message.
 */
public class HandleDecodeModel implements ApiRequestListener {
    /**
     * Used as a plain Context and, in several places, cast to Activity, so callers must pass an
     * Activity or those casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * Holds the scanned code under "code" and the channel type (1 or 2) under "channelType"
     * between a scan and the uid-list reply. handleSelfShopUidSelect reads both keys, and the map
     * is replaced on each such scan.
     */
    private HashMap<String, Object> voucherInfoMap;
    /**
     * Receives the results of bind and rebind requests; while it is null those results are
     * dropped.
     */
    private HandleDecodeCallbackListener mListener;

    /**
     * Used here to build SCAN_GOD_EXPENSE_CARD, giving the marker umall_god_ecard_, which
     * handleDecode looks for in the decrypted text rather than in the raw scan.
     */
    private static final String SCAN_GOD_BASE = "umall_god";
    // 消费卡标识（解密后的内容中包含）
    private static final String SCAN_GOD_EXPENSE_CARD = SCAN_GOD_BASE + "_ecard_";
    /**
     * 年卡码标识
     */
    private static final String SCAN_GOD_NG_QRCODE = "ng_";
    /**
     * 商品兑换码标识
     */
    private static final String SCAN_GOD_GOODS_QRCODE_EXCHANGE = "goods_";
    /**
     * 订单确认二维码标识
     */
    private static final String SCAN_GOD_ZC_QRCODE = "zc_";
    /**
     * 拓客二维码标识
     */
    private static final String SCAN_GOD_STR_TUOKE = "tk_";
    /**
     * 卡券标识
     */
    private static final String SCAN_GOD_STR_TICKET = "_ticket_";
    /**
     * 订单二维码标签
     */
    private static final String SCAN_GOD_STR_ORDER_QRCODE = "qrcode";

    /**
     * The cast below throws if the context is not an Activity, so this class cannot be built from
     * an application or service context.
     */
    public HandleDecodeModel(Context mContext) {
        this.mContext = mContext;
        Log.e("asdfasdfasfd----", ((Activity)this.mContext).getClass().getSimpleName());
    }

    /**
     * Bind entry point. Unlike handleDecode, it tests the scan only for a shouhuan code and passes
     * handleDecodeBean on, so a valid code goes straight to a bind or rebind request instead of
     * the check-list screen. Any other scan is only shown in a toast.
     */
    public void handleDecodeWithArgs(String result, HandleDecodeBean handleDecodeBean) {
        try {
            // 修复中文乱码问题
            String scanResult_utf = new String(result.getBytes("ISO-8859-1"), "UTF-8");
            String temp_result = scanResult_utf;
            // Only the copy used for matching is URL-decoded; handleShouhuanCode receives
            // scanResult_utf, which still has any %-escapes.
            temp_result = URLDecoder.decode(temp_result, "UTF-8");

            if (isShouhuanCode(temp_result)) {
                handleShouhuanCode(scanResult_utf, handleDecodeBean);
            } else {
                ShowMessage.ShowToast(
                        mContext,
                        "扫描信息为：" + result);
            }
        } catch (Exception e) {
            // Any failure lands here, such as a malformed %-sequence rejected by URLDecoder. The
            // raw scan is then shown in a toast.
            e.printStackTrace();
            ShowMessage.ShowToast(mContext, "扫描信息为：" + result);
        }
    }

    /**
     * The order of the tests matters because the first match wins. For example, a code that starts
     * with "goods_" but also contains "_ticket_" goes to handelTicket. The digit tests do not
     * overlap: isMeituanTuangou takes 10 or 13 digits, isShouhuanCode takes 12. Index errors
     * thrown by the split-based handlers are caught by the catch at the end.
     */
    public void handleDecode(String result) {

        try {
            // 修复中文乱码问题
            String scanResult_utf = new String(result.getBytes("ISO-8859-1"), "UTF-8");
            String temp_result = scanResult_utf;

            temp_result = URLDecoder.decode(temp_result, "UTF-8");

            // handelTicket needs at least four parts around "_ticket_", otherwise its array access
            // throws and the catch below shows the raw scan.
            if (isContainsStr(temp_result, SCAN_GOD_STR_TICKET)) {
                handelTicket(temp_result);
            } else if (temp_result.startsWith(SCAN_GOD_GOODS_QRCODE_EXCHANGE)) {
                handleGoodsTicket(temp_result);
            } else if (temp_result.startsWith(SCAN_GOD_NG_QRCODE)) {
                handleYearCardCode(temp_result);
            } else if (temp_result.startsWith(SCAN_GOD_ZC_QRCODE)) {
                // Gets scanResult_utf, which is not URL-decoded, while the goods and year-card
                // handlers above get the decoded text.
                handleZCQRCode(scanResult_utf);
            } else if (isContainsStr(temp_result, SCAN_GOD_STR_TUOKE)) {
                // 扫描拓客二维码
                handleTuokeQrcode(scanResult_utf);
            } else if (isMeituanTuangou(temp_result)) {
                // Stores the code and channel 2 for handleSelfShopUidSelect, which runs when the
                // uid-list reply arrives and decides whether a uid must be chosen first.
                voucherInfoMap = new HashMap<>();
                voucherInfoMap.put("code", scanResult_utf);
                voucherInfoMap.put("channelType", 2);

                getSelfShopUidSelect(2);
            } else if (isShouhuanCode(temp_result)) {
                handleShouhuanCode(scanResult_utf, null);
            } else if (isAlipayBox(temp_result)) {
                handleAlipayBoxBind(scanResult_utf);
            } else if (JsonUtils.isGoodJson(scanResult_utf) && FastHandUtils.isValidJson(scanResult_utf)) {
                handelFastHandJson(scanResult_utf);
            } else if(isContainsStr(temp_result, SCAN_GOD_STR_ORDER_QRCODE)){
                // 订单二维码
                ShowMessage.ShowToast(
                        mContext,
                        mContext.getString(R.string.scan_info_app_error).replace("*", mContext.getString(R.string.app_name_god)));
            } else if (temp_result.contains("https://v.douyin.com")) {
                // The short link is resolved on a background thread before any request is sent;
                // see handleDouyinTicket.
                handleDouyinTicket(scanResult_utf);
            } else if (temp_result.contains("ksurl")) {
                // Same deferred flow as the 10/13-digit branch above, but with channel 1, which
                // handleSelfShopUidSelect later sends to handleKuaishouTicket.
                voucherInfoMap = new HashMap<>();
                voucherInfoMap.put("code", scanResult_utf);
                voucherInfoMap.put("channelType", 1);

                getSelfShopUidSelect(1);
            } else {
                // As a last resort, the raw scan is tried as ciphertext. A null or blank result is
                // shown as plain text. A decrypted text without the expense-card marker ends the
                // flow with no message.
                String scanResultDecrypt = AES.Decrypt(scanResult_utf,
                        "AES_KEY_PLACEHOLDER");

                if (scanResultDecrypt == null || TextUtils.isEmpty(scanResultDecrypt.trim())) {
                    ShowMessage.ShowToast(
                            mContext,
                            "扫描信息为：" + temp_result);
                } else {
                    LogUtils.i("scanResultDecrypt:" + scanResultDecrypt);
                    if (scanResultDecrypt.contains(SCAN_GOD_EXPENSE_CARD)) {
                        // The encrypted original, not the decrypted text, is sent to the server.
                        handelExpenseCard(scanResult_utf);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ShowMessage.ShowToast(mContext, "扫描信息为：" + result);
        }
    }

    /**
     * 查询指定门店有哪些uid
     */
    private void getSelfShopUidSelect(int channelType) {
        // Sends the current shop id and the channel type. The reply reaches
        // handleSelfShopUidSelect through onSuccess, and it depends on voucherInfoMap, which the
        // caller fills just before this call. An error reply only shows the server message.
        long sid = MyApplication.getShopInfo().getShopId();
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sid", sid);
        paramsMap.put("channelType", channelType);
        AppApi.getSelfShopUidSelect(mContext, this, paramsMap);
    }

    /**
     * 是否为美团二维码
     *
     * @param qrCode
     * @return
     */
    private boolean isMeituanTuangou(String qrCode) {
        // Accepts exactly 10 or 13 digits. For example, 1234567890 matches, while an 11-digit
        // string or 12345abcde does not. The length test runs first, so most inputs never reach
        // the regex.
        if (10 != qrCode.length() && 13 != qrCode.length()) {
            return false;
        }

        if (!Pattern.matches("\\d+", qrCode)) {
            return false;
        }

        return true;
    }

    /**
     * 是否为手环码
     *
     * @param code
     * @return
     */
    private boolean isShouhuanCode(String code) {
        // Requires 12 digits that start with 001 or 005. For example, 001234567890 passes, while
        // 002234567890 and the 11-digit 00123456789 fail.
        if (12 != code.length()) {
            return false;
        }

        if (!Pattern.matches("\\d+", code)) {
            return false;
        }

        if (code.startsWith("001")) {
            return true;
        } else if (code.startsWith("005")) {
            return true;
        }

        return false;
    }

    /**
     * 查询uid列表
     *
     * @param list
     */
    private void handleSelfShopUidSelect(List<SelfShopUidBean> list) {

        // If there is at least one uid, the user picks one in SelfShopUidActivity, which receives
        // the list, the code and the channel type. If there are none, the verification request is
        // sent at once without a uid.
        if (null != list && 0 < list.size()) {
            Intent intent = new Intent(mContext, SelfShopUidActivity.class);
            intent.putExtra("list", (Serializable) list);
            intent.putExtra("code", voucherInfoMap.get("code") + "");
            // The map stores Object values, so the channel type is turned into a string and parsed
            // back into an int.
            intent.putExtra("channelType", Integer.parseInt(voucherInfoMap.get("channelType") + ""));
            mContext.startActivity(intent);
        } else {
            // Unboxes the stored Integer, so "channelType" must be present; channel 1 goes to
            // handleKuaishouTicket, channel 2 to handleMeituanTicket, and any other value sends
            // nothing.
            int channelType = (int) voucherInfoMap.get("channelType");
            String code = voucherInfoMap.get("code") + "";
            if (channelType == 1) {
                handleKuaishouTicket(code, null);
            } else if (channelType == 2) {
                handleMeituanTicket(code, null);
            }
        }
    }


    private boolean isAlipayBox(String code) {
        // Matches on the fixed prefix of the decoded text. handleAlipayBoxBind then sends the
        // undecoded code together with the current shop id.
        if (code.startsWith("YMND10M")) {
            return true;
        }

        return false;
    }

    private void handleAlipayBoxBind(String code) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sn", code);
        paramsMap.put("sid", MyApplication.getShopInfo().getShopId());
        AppApi.alipayVoiceBoxBind(mContext, this, paramsMap);
    }

    /**
     * Bind type 1 sends a new binding and type 2 a rebinding. Any other type sends nothing. With
     * no args, the code opens CodeBindCheckListActivity so the user can choose a record first.
     */
    private void handleShouhuanCode(String code, HandleDecodeBean args) {
        if (null != args) { // 有参数，则直接向后台发送请求绑定或换绑手环码
            if (1 == args.getCodeBindType()) {
                requestBindCode(code, args.getCodeBindCheckBean());
            } else if (2 == args.getCodeBindType()) {
                requestChangeCode(code, args.getCodeBindCheckBean(), args.getCodeBindBean());
            }
        } else {
            CodeBindCheckListActivity.startAssistantActivity(mContext, code);
        }
    }

    /**
     * The type is 0 for a code starting with 001 and 1 for one starting with 005, the two prefixes
     * isShouhuanCode admits. "id" identifies the existing binding and "recordId" the check record.
     * The outcome goes to mListener.
     */
    private void requestChangeCode(String code, CodeBindCheckBean codeBindCheckBean, CodeBindBean codeBindBean) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", codeBindBean.getId());
        paramsMap.put("recordId", codeBindCheckBean.getId());
        paramsMap.put("qrCode", code);
        if (code.startsWith("001")) {
            paramsMap.put("type", 0);
        } else if (code.startsWith("005")) {
            paramsMap.put("type", 1);
        }
        AppApi.selfShopCheckRecordBindChange(mContext, this, paramsMap);
    }

    /**
     * Same type mapping as requestChangeCode, but with no existing-binding id; the outcome goes to
     * mListener.
     */
    private void requestBindCode(String code, CodeBindCheckBean codeBindCheckBean) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("recordId", codeBindCheckBean.getId());
        paramsMap.put("qrCode", code);
        if (code.startsWith("001")) {
            paramsMap.put("type", 0);
        } else if (code.startsWith("005")) {
            paramsMap.put("type", 1);
        }
        AppApi.selfShopCheckRecordBind(mContext, this, paramsMap);
    }

    /**
     * The uid key is added only when uid is non-empty. handleSelfShopUidSelect passes null when
     * the shop has no uids.
     */
    public void handleMeituanTicket(String code, String uid) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sid", MyApplication.getShopInfo().getShopId());
        paramsMap.put("qr_code", code);
        if (!StringUtils.isEmpty(uid)) {
            paramsMap.put("uid", uid);
        }
        AppApi.meituanCardScanCode(mContext, this, paramsMap);
    }

    public void handleKuaishouTicket(String code, String uid) {
        // The short code is the last '/'-separated segment, so a/b/XYZ gives XYZ. A code with no
        // '/' is sent whole. A trailing '/' is skipped, because split drops trailing empty parts,
        // so a/b/ gives b.
        String[] codeArray = code.split("/");
        String shortCode = codeArray[codeArray.length - 1];
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("sid", MyApplication.getShopInfo().getShopId());
        paramsMap.put("encryptedShortCode", shortCode);
        if (!StringUtils.isEmpty(uid)) {
            paramsMap.put("uid", uid);
        }
        AppApi.kuaishouCardScanCode(mContext, this, paramsMap);
    }

    /**
     * 处理抖音券核销请求
     */
    private void handleDouyinTicket(String code) {
        // Resolves the short link by reading the Location header of the redirect without following
        // it. The object_id from the long URL is then sent with the shop id. If the connection
        // cannot be opened, or no Location comes back, nothing is sent and no message is shown.
        // The scan reply arrives through onSuccess; onPostExecute adds nothing.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {

                String shortUrl = code;
                String longUrl = null;

                URL url = null;
                HttpURLConnection connection = null;
                try {
                    url = new URL(shortUrl);
                    connection = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                // Redirects must not be followed, or the Location header of the 3xx reply would
                // not be readable here.
                connection.setInstanceFollowRedirects(false);
                // The connect timeout is 5000 ms, that is 5 seconds.
                connection.setConnectTimeout(5000);
                // Reading a header makes the request implicitly; on failure getHeaderField returns
                // null rather than throwing, which leads to the null return below.
                longUrl = connection.getHeaderField("Location");
                connection.disconnect();
                LogUtils.e("longUrl: " + longUrl);
                if (longUrl == null) {
                    return null;
                }

                HashMap<String, Object> paramsMap = new HashMap<>();
                // 拆分长链接，取出 object_id
                paramsMap.put("encryptedData", getDouyinObjectId(longUrl));
                paramsMap.put("sid", MyApplication.getShopInfo().getShopId());
                AppApi.douyinCardScanCode(mContext, HandleDecodeModel.this, paramsMap);

                return longUrl;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute();
    }

    /**
     * 从链接参数中取出 object_id
     *
     * @param encryptedData
     * @return
     */
    private String getDouyinObjectId(String encryptedData) {

        String encryptedDataParam = "";
        String[] queryParts = encryptedData.split("\\?");
        if (queryParts.length < 2) {
            return encryptedDataParam;
        }
        String tempstr = queryParts[1];
        String[] tempArr = tempstr.split("&");

        for (int i = 0; i < tempArr.length; i++) {
            if (tempArr[i].contains("object_id")) {
                String[] pair = tempArr[i].split("=");
                if (pair.length > 1) {
                    encryptedDataParam = pair[1];
                }
                break;
            }
        }
        return encryptedDataParam;
    }

    private void handleYearCardCode(String code) {
        // The layout is ng_CODE or ng_CODE_SHOPID. With exactly three parts, the third must equal
        // the current shop id, or a toast stops the flow. Any other count skips the shop check.
        // For example, ng_ABC_12 in shop 12 opens CardVerifiedActivity with codeStr ABC. A bare
        // ng_ throws on index 1, and handleDecode catches it.
        String[] array = code.split("_");

        if (3 == array.length && !array[2].equals(MyApplication.getShopInfo().getShopId() + "")) {
            ShowMessage.showToast((Activity) mContext, "不可在该店铺核销");
            return;
        }

        String codeStr = code.split("_")[1];
        Intent intent = new Intent(mContext, CardVerifiedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("codeStr", codeStr);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    private void handleZCQRCode(String code) {
        // The second underscore part is the sign, and any further parts are ignored. For example,
        // zc_S9_x gives S9.
        String codeSign = code.split("_")[1];
        Intent intent = new Intent(mContext, OrderConfirmActivity.class);
        intent.putExtra("codeSign", codeSign);
        mContext.startActivity(intent);
    }

    /**
     * Passes the whole raw scan on; OrderInputFilterActivity reads it under the tuoke key and
     * identifies the source by the from-type key.
     */
    private void handleTuokeQrcode(String qrcode) {
        Intent intent = new Intent(mContext, OrderInputFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(
                "intent_key_from_type",
                "intent_from_qrcode_tuoke");
        bundle.putString(
                "intent_qrcode_result_tuoke",
                qrcode);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    private void handelExpenseCard(String cardContent) {
        requestExpenseCardScanCode(cardContent);
    }

    private void handelFastHandJson(String fastHand) {
        confirmUseFastHand(fastHand);
    }

    private void handelTicket(String scanResult) {
        // The layout is id_ticket_sign_ticket_discounts_ticket_type. For example,
        // 7_ticket_s1_ticket_5_ticket_2 gives id 7, sign s1, discounts 5 and type 2. Fewer than
        // four parts throws, and handleDecode catches it.
        String[] temp_strings_array_for_ticket = scanResult
                .split(SCAN_GOD_STR_TICKET);
        String id = temp_strings_array_for_ticket[0];
        String sign = temp_strings_array_for_ticket[1];
        String discounts = temp_strings_array_for_ticket[2];
        String type = temp_strings_array_for_ticket[3];

        confirmUseTicket(id, sign, type, discounts);
    }

    private void handleRequestExpenseResponse(Object obj) {
        // The reply is expected to be a BaseResponsePageObj whose business object is a
        // MyExpenseCardBean; the bean is handed to ScanCardInputActivity as an extra.
        MyExpenseCardBean businessObj = (MyExpenseCardBean) (((BaseResponsePageObj) obj)
                .getBusinessObj());
        Intent intent = new Intent(mContext, ScanCardInputActivity.class);
        intent.putExtra("myExpenseCardBean", businessObj);
        mContext.startActivity(intent);
    }


    private void handleGoodsTicket(String goodsCode) {
        try {
            // The layout is goods_MALL_ORDER. For example, goods_3_N100 gives mall id 3 and order
            // N100. The shop's own mall id and shop id are added to the request as strings.
            String[] tempStrsArray = goodsCode
                    .split("_");
            String mallId = tempStrsArray[1];
            String orderNo = tempStrsArray[2];
            String shopMallId = "" + MyApplication.getShopInfo().getMallId();
            String shopId = "" + MyApplication
                    .getShopInfo().getShopId();

            confirmUseGoodsTicket(mallId, orderNo, shopMallId, shopId);
        } catch (Exception e) {
            // A malformed goods code is dropped here with no toast, so handleDecode's catch never
            // sees it.
            return;
        }
    }

    private void requestExpenseCardScanCode(String qrCode) {
        AppApi.expenseCardScanCode(mContext, this, qrCode);
    }

    private boolean isContainsStr(String temp_result, String data) {
        // Null or empty input is treated as no match instead of throwing.
        if (TextUtils.isEmpty(temp_result)) {
            return false;
        } else {
            return temp_result.contains(data);
        }
    }

    private void confirmVerifyDouyinTicket(final TiktokPrepareBean douyinCardBean) {
        // Not cancelable, so the user must press confirm or cancel. On confirm, the prepare bean
        // from the scan reply is turned into a map with fastjson and sent as the verify request,
        // so the request carries exactly the fields the server returned.
        CommonDialog confirmVerifyTicket = new CommonDialog(mContext,
                "确认核销团购券", douyinCardBean.getTitle(), "确认",
                "取消", new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(
                    DialogInterface dialog,
                    int which) {
                HashMap<String, Object> paramsMap = JSONObject.parseObject(JSON.toJSONString(douyinCardBean), HashMap.class);
                LogUtils.e("jordan" + paramsMap.toString());
                AppApi.douyinCardVerify(
                        mContext,
                        HandleDecodeModel.this, paramsMap);
            }
        });
        confirmVerifyTicket.setCancelable(false);
        confirmVerifyTicket.show();
    }

    private void confirmVerifyKuaishouTicket(final KuaishouPrepareBean kuaishouCardBean) {
        // Same confirm-then-verify pattern as confirmVerifyDouyinTicket, applied to the prepare
        // bean from the kuaishou scan reply.
        CommonDialog confirmVerifyTicket = new CommonDialog(mContext,
                "确认核销团购券", kuaishouCardBean.getTitle(), "确认",
                "取消", new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(
                    DialogInterface dialog,
                    int which) {
                HashMap<String, Object> paramsMap = JSONObject.parseObject(JSON.toJSONString(kuaishouCardBean), HashMap.class);
                LogUtils.e("jordan" + paramsMap.toString());
                AppApi.kuaishouCardVerify(
                        mContext,
                        HandleDecodeModel.this, paramsMap);
            }
        });
        confirmVerifyTicket.setCancelable(false);
        confirmVerifyTicket.show();
    }

    /**
     * 核销成功后录入会员手机号
     *
     * @param douyinCardBean 核销记录
     */
    private void showDouyinTicktGid(final TiktokRecord douyinCardBean) {
        // Shown after any of the three verify replies that carries a record. If the record already
        // has a gid, that gid is prefilled and sent, and the typed phone is not used. Otherwise
        // the typed phone is parsed as a long and set as the gid, so non-digit input makes
        // Long.parseLong throw.
        PhoneInputDialog dialog = new PhoneInputDialog(mContext, "核销成功", douyinCardBean.getName(), "确定", "取消", new PhoneInputDialog.OnDialogListener() {
            @Override
            public void onDialogOkClick(String phone) {
                if (douyinCardBean.getGid() == null) {
                    douyinCardBean.setGid(Long.parseLong(phone));
                }
                HashMap<String, Object> paramsMap = JSONObject.parseObject(JSON.toJSONString(douyinCardBean), HashMap.class);
                AppApi.douyinCardGid(
                        mContext,
                        HandleDecodeModel.this, paramsMap);
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
        if (douyinCardBean.getGid() != null) {
            dialog.setInitPhone(false, douyinCardBean.getGid() + "");
        }
        dialog.show();
    }

    private void confirmVerifyMeituanTuangouTicket(final MeituanTuangouBean meituanTuangouBean) {
        Gson gson = new Gson();
        // Serializes the value returned by getTiktok() and parses it back with Gson to get a typed
        // Tiktok, whose name becomes the dialog message.
        Tiktok tiktok = gson.fromJson(gson.toJson(meituanTuangouBean.getTiktok()), Tiktok.class);

        CommonDialog confirmDialog = new CommonDialog(mContext, "确认核销团购券", tiktok.getName(), "确认", "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                HashMap<String, Object> paramsMap = JSONObject.parseObject(JSON.toJSONString(meituanTuangouBean), HashMap.class);
                LogUtils.e("jordan" + paramsMap.toString());
                AppApi.meituanCardVerify(mContext, HandleDecodeModel.this, paramsMap);
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 确认使用券
     */
    private void confirmUseTicket(final String id, final String sign,
                                  String type, String discounts) {

        // Nothing is sent until the user confirms. The request carries only id and sign, and its
        // reply goes to this listener.
        CommonDialog confirm_ticket_use_dialog = new CommonDialog(
                mContext,
                "请确认券信息，如确认可以抵用，请点击【确认抵用】", "", "确认抵用",
                "取消", new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(DialogInterface dialog,
                                      int which) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("id", id);
                params.put("sign", sign);

                // 发起券核销请求
                HomeDisappearVoucher.disappearVoucher(
                        mContext, params,
                        HandleDecodeModel.this);
            }
        });
        confirm_ticket_use_dialog.setCancelable(false);
        confirm_ticket_use_dialog.show();
    }

    /**
     * 确认核销商品兑换码
     */
    private void confirmUseGoodsTicket(final String mallId,
                                       final String orderNo, final String shopMallId, final String shopId) {
        // The mall and order come from the scanned code, and the shop mall id and shop id come
        // from the current shop; all four are sent on confirm.
        CommonDialog confirm_ticket_use_dialog = new CommonDialog(
                mContext,
                "请确认券信息，如确认可以核销，请点击【确认核销】", "", "确认核销",
                "取消", new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(DialogInterface dialog,
                                      int which) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("mallId", mallId);
                params.put("orderNo", orderNo);
                params.put("shopMallId", shopMallId);
                params.put("shopId", shopId);

                // 发起商品兑换码核销请求
                HomeDisappearVoucher.exchangeGoodsTicket(
                        mContext, params,
                        HandleDecodeModel.this);
            }
        });
        confirm_ticket_use_dialog.setCancelable(false);
        confirm_ticket_use_dialog.show();
    }

    private void confirmUseFastHand(final String fastHand) {
        // The signed request map is built from the raw JSON only after the user confirms.
        // onSuccess shows the message from the reply's data, or the top-level message when data is
        // null.
        CommonDialog confirm_ticket_use_dialog = new CommonDialog(
                mContext,
                "权益验证",
                "是否进行权益验证？",
                "验证",
                "取消", new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                Map<String, Object> map = FastHandUtils.getSignParams(fastHand);
                AppApi.verifyFastHandItem(
                        mContext,
                        map,
                        HandleDecodeModel.this);
            }
        });
        confirm_ticket_use_dialog.setCancelable(false);
        confirm_ticket_use_dialog.show();
    }

    /**
     * 团购券核销成功后的处理：录入会员手机号或提示成功，并保存核销记录
     *
     * @param action
     * @param obj
     */
    private void handleObjectAndShowTicketGid(AppApi.Action action, Object obj) {
        // Each verify action maps to a record type (3, 4 or 5), and that type is saved with the
        // reply's order id. For any other action the type stays null and nothing is saved. A
        // non-null business object opens the phone dialog instead of the toast. When the context
        // is SelfShopUidActivity, it is finished, which closes the uid picker.
        String msg = "";
        Integer type = null;//用于变更自助收银记录表
        switch (action) {
            case API_DOUYIN_CARD_LITE_VERIFY_JSON:
                msg = "抖音券核销成功!";
                type = 3;
                break;
            case API_KUAISHOU_CARD_LITE_VERIFY_JSON:
                msg = "快手团购券核销成功!";
                type = 4;
                break;
            case API_MEITUAN_CARD_LITE_VERIFY_JSON:
                msg = "美团团购券核销成功!";
                type = 5;
                break;
        }
        BaseResponsePageObj baseResponsePageObj = (BaseResponsePageObj) obj;
        Object businessObj = baseResponsePageObj.getBusinessObj();
        if (businessObj != null) {
            showDouyinTicktGid((TiktokRecord) businessObj);
        } else {
            ShowMessage.ShowToast(mContext, msg);
        }
        if (type != null) {
            SelfShopCheckBeanRecordSaveModel.selfShopCheckRecordSave(mContext, type, baseResponsePageObj.getOrderId(), null);
        }
        if ("SelfShopUidActivity".equals(((Activity)this.mContext).getClass().getSimpleName())) {
            ((Activity)this.mContext).finish();
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        // Scan-code replies open a confirm dialog, verify replies go to
        // handleObjectAndShowTicketGid, bind replies go to mListener, and the uid-list reply
        // decides whether a uid must be picked first.
        switch (action) {
            case API_DOUYIN_CARD_LITE_VERIFY_JSON:
                handleObjectAndShowTicketGid(action, obj);
                break;
            case API_KUAISHOU_CARD_LITE_VERIFY_JSON:
                handleObjectAndShowTicketGid(action, obj);
                break;
            case API_MEITUAN_CARD_LITE_VERIFY_JSON:
                handleObjectAndShowTicketGid(action, obj);
                break;
            case API_DOUYIN_LITE_GID_JSON:
                ShowMessage.ShowToast(mContext, "上传会员手机号成功!");
                break;
            case API_EXPENSE_CARD_SCAN_CODE_FORM:
                handleRequestExpenseResponse(obj);
                break;
            case API_DOUYIN_CARD_SCAN_CODE_FORM:
                BaseResponsePageObj douyinResp = (BaseResponsePageObj) obj;
                TiktokPrepareBean douyinCardBean = (TiktokPrepareBean) douyinResp.getBusinessObj();
                confirmVerifyDouyinTicket(douyinCardBean);
                break;
            case API_MEITUAN_CARD_SCAN_CODE_FORM:
                BaseResponsePageObj meituanResp = (BaseResponsePageObj) obj;
                MeituanTuangouBean meituanTuangouBean = (MeituanTuangouBean) meituanResp.getBusinessObj();
                confirmVerifyMeituanTuangouTicket(meituanTuangouBean);
                break;
            case API_KUAISHOU_CARD_SCAN_CODE_FORM:
                BaseResponsePageObj kuaishouResp = (BaseResponsePageObj) obj;
                KuaishouPrepareBean kuaishouPrepareBean = (KuaishouPrepareBean) kuaishouResp.getBusinessObj();
                confirmVerifyKuaishouTicket(kuaishouPrepareBean);
                break;
            case API_FAST_HAND_VERIFY_CARD_FORM:
                FastHandResponse fastHandResponse = (FastHandResponse) obj;
                // Without data, the top-level text from getMssage is shown; otherwise the message
                // inside data is shown.
                if (null == fastHandResponse.getData()) {
                    ShowMessage.ShowToast(mContext, fastHandResponse.getMssage());
                } else {
                    ShowMessage.ShowToast(mContext, fastHandResponse.getData().getMessage());
                }
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_JSON:
                if (null != mListener) {
                    mListener.callback(true, obj);
                }
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE_JSON:
                if (null != mListener) {
                    mListener.callback(true, obj);
                }
                break;
            case API_ALIPAY_VOICE_BOX_BIND_JSON:
                ShowMessage.ShowToast(mContext, "设备绑定成功！");
                break;
            case API_SELF_SHOP_GET_UID_SELECT_JSON:
                // The cast is unchecked; the business object of this reply is expected to be a
                // list of SelfShopUidBean.
                handleSelfShopUidSelect((List<SelfShopUidBean>) ((BaseResponsePageObj) obj).getBusinessObj());
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String message, Object obj) {
        // For most actions the server message is shown, with a fixed per-action text when that
        // message is empty. The expense-card case shows the message in a dialog even if it is
        // empty. Bind errors go to mListener as false plus the message.
        switch (action) {
            case API_DOUYIN_CARD_LITE_VERIFY_JSON:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.showToast((Activity) mContext, "抖音券核销失败, 请稍后再试!");
                }
                break;
            case API_KUAISHOU_CARD_LITE_VERIFY_JSON:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.showToast((Activity) mContext, "快手券核销失败, 请稍后再试!");
                }
                break;
            case API_MEITUAN_CARD_LITE_VERIFY_JSON:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.showToast((Activity) mContext, "美团团购券失败, 请稍后再试!");
                }
                break;
            case API_DOUYIN_LITE_GID_JSON:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.ShowToast(mContext, "抖音券核销成功, 上传会员手机号失败!");
                }
                break;
            case API_DOUYIN_CARD_SCAN_CODE_FORM:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.showToast((Activity) mContext, "获取抖音券信息失败, 请稍后再试!");
                }
                break;
            case API_KUAISHOU_CARD_SCAN_CODE_FORM:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.showToast((Activity) mContext, "获取快手券信息失败, 请稍后再试!");
                }
                break;
            case API_MEITUAN_CARD_SCAN_CODE_FORM:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.showToast((Activity) mContext, message);
                } else {
                    ShowMessage.showToast((Activity) mContext, "获取团购券信息失败, 请稍后再试!");
                }
                break;
            case API_FAST_HAND_VERIFY_CARD_FORM:
                if (null == obj) {
                    ShowMessage.ShowToast(mContext, "验证券失败");
                } else {
                    ShowMessage.ShowToast(mContext, ((FastHandErrorResponse) obj).getMessage());
                }
                break;
            case API_EXPENSE_CARD_SCAN_CODE_FORM:
                new CommonDialog(mContext, "扫描优币", message, "确定", null).show();
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_JSON:
                if (null != mListener) {
                    mListener.callback(false, message);
                }
                break;
            case API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE_JSON:
                if (null != mListener) {
                    mListener.callback(false, message);
                }
                break;
            case API_ALIPAY_VOICE_BOX_BIND_JSON:
                if (!StringUtils.isEmpty(message)) {
                    ShowMessage.ShowToast(mContext, message);
                } else {
                    ShowMessage.ShowToast(mContext, "设备绑定失败！");
                }
                break;
            case API_SELF_SHOP_GET_UID_SELECT_JSON:
                // The server message is shown as is, and the flow stops; the verification request
                // is not sent without a uid.
                ShowMessage.ShowToast(mContext, message);
                break;
        }
    }

    /**
     * Must be set before a bind or rebind reply arrives, or the outcome is dropped.
     */
    public void setHandleDecodeCallbackListener(HandleDecodeCallbackListener listener) {
        mListener = listener;
    }

    public interface HandleDecodeCallbackListener {

        /**
         * result is true with the raw success object, or false with the error message string.
         */
        void callback(boolean result, Object msg);

    }

}
