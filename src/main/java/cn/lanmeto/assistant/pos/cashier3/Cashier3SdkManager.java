/*
 * Builds request maps for the Cashier3 CashierHelper SDK and turns its asynchronous JSON replies
 * into PosCallBack calls. Each public method puts app_id plus its own fields into a
 * HashMap<String, String>, calls the matching CashierHelper method and logs every reply. Failures
 * from all five calls go through failedCallBack into a coded message. Consume, refund and query
 * successes go through successCallBack into a Cashier3OrderInfo, while settle hands back the raw
 * JSON and rePrint a fixed text. The class keeps no state between calls, so callers may issue them
 * in any order.
 */
package cn.lanmeto.assistant.pos.cashier3;

import android.content.Context;

import cn.lanmeto.assistant.bean.Cashier3OrderInfo;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.utils.LogUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wangpos.by.cashier3.CashierHelper;

import java.util.HashMap;
import java.util.Locale;

public class Cashier3SdkManager {

    private static String TAG = "Cashier3SdkManager";
    private static final String PAY_TYPE_POS = "1";
    private static final String APP_ID = "YOUR_CASHIER3_APP_ID";


    /**
     * Starts a payment. totalMoney is taken in whole currency units and sent as hundredths, and
     * the outcome arrives later on the SDK callback, not as a return value.
     */
    public static void consume(Context context, String outTradeNo, double totalMoney,
                               String notifyUrl, String printNote, String operator,
                               String activityPath, PosCallBack callBack){

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", APP_ID);
        hashMap.put("out_trade_no", outTradeNo);//订单号
        hashMap.put("body", "商品描述");//商品描述信息
        hashMap.put("pay_type", PAY_TYPE_POS);//支付类型
        //总金额,单位:分 必须为整数型
        String totalfee = String.format(Locale.getDefault(),"%.0f", totalMoney * 100);
        // Rounding with %.0f matters here: 4.35 * 100 is 434.99999999999994 as a double, which
        // formats as "435", where a cast to long would give 434.
        hashMap.put("total_fee", totalfee);
        // attach repeats the order number rather than holding separate data.
        hashMap.put("attach", outTradeNo);//附加信息
        hashMap.put("notify_url", notifyUrl);//异步回调通知url
        hashMap.put("print_note", printNote);//打印单据备注
        hashMap.put("operator", operator);//操作人名称
        hashMap.put("activity_path", activityPath);
        // Both callback paths log the raw reply before parsing it, so an unparseable reply is
        // still recorded.
        CashierHelper.consume(context, hashMap, new CashierHelper.PayCallBack() {
            @Override
            public void success(String resultJson) {
                LogUtils.e(TAG + "success:" + resultJson);
                successCallBack(resultJson, callBack);
            }

            @Override
            public void failed(String resultJson) {
                LogUtils.e(TAG + "failed:" + resultJson);
                failedCallBack(resultJson, callBack);
            }
        });
    }


    /**
     * @param outTradeNo 商户订单号
     * @param refundNote 退款备注
     * @param refundFee 退款金额
     */
    public static void refund(Context context, String outTradeNo, String refundNote, double refundFee,
                               String activityPath, PosCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("app_id", APP_ID);
        hashMap.put("out_trade_no", outTradeNo);
        //退款金额,单位:分
        String refundfee = String.format(Locale.getDefault(),"%.0f", refundFee * 100);
        // Uses the same conversion as total_fee, so a refundFee of 0.5 becomes "50". The refund
        // names its order by out_trade_no alone.
        hashMap.put("refund_fee", refundfee);
        hashMap.put("refund_note", refundNote);
        hashMap.put("activity_path", activityPath);
        CashierHelper.refund(context, hashMap, new CashierHelper.PayCallBack() {
            @Override
            public void success(String resultJson) {
                LogUtils.e(TAG + "success:" + resultJson);
                successCallBack(resultJson, callBack);
            }

            @Override
            public void failed(String resultJson) {
                LogUtils.e(TAG + "failed:" + resultJson);
                failedCallBack(resultJson, callBack);
            }
        });
    }

    /**
     * 查询订单
     * @param outTradeNo 商户订单号
     */
    public static void query(Context context, String outTradeNo, String activityPath, PosCallBack callBack ) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", APP_ID);
        hashMap.put("out_trade_no", outTradeNo);
        hashMap.put("activity_path", activityPath);
        // query sends no amount, and its reply's data object is mapped the same way as a payment
        // result.
        CashierHelper.query(context, hashMap, new CashierHelper.PayCallBack() {
            @Override
            public void success(String resultJson) {
                LogUtils.e(TAG + "success:" + resultJson);
                successCallBack(resultJson, callBack);
            }

            @Override
            public void failed(String resultJson) {
                LogUtils.e(TAG + "failed:" + resultJson);
                failedCallBack(resultJson, callBack);
            }
        });
    }

    /**
     * 结算
     */
    public static void settle(Context context, String settleNo, PosCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", APP_ID);
        // Only app_id is sent to the settlement call.
        CashierHelper.settle(context, hashMap, new CashierHelper.PayCallBack() {
            @Override
            public void success(String resultJson) {
                LogUtils.e(TAG + "success:" + resultJson);
                // Unlike consume, refund and query, success here passes the raw result JSON
                // string, so the listener must not cast it to Cashier3OrderInfo.
                callBack.posCallBack(true, resultJson);
            }

            @Override
            public void failed(String resultJson) {
                LogUtils.e(TAG + "failed:" + resultJson);
                failedCallBack(resultJson, callBack);
            }
        });
    }

    /**
     * 重新打印支付单据
     * @param outTradeNo 商户订单号
     */
    public static void rePrint(Context context, String outTradeNo, String activityPath, PosCallBack callBack) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", APP_ID);
        hashMap.put("out_trade_no", outTradeNo);
        hashMap.put("activity_path", activityPath);
        CashierHelper.print(context, hashMap, new CashierHelper.PayCallBack() {
            @Override
            public void success(String resultJson) {
                LogUtils.e(TAG + "success:" + resultJson);
                // The reply body is only logged; the listener receives the fixed text "成功".
                callBack.posCallBack(true,"成功");
            }

            @Override
            public void failed(String resultJson) {
                LogUtils.e(TAG + "failed:" + resultJson);
                failedCallBack(resultJson, callBack);
            }
        });
    }

    /**
     * Maps the reply's data object onto Cashier3OrderInfo and keeps the whole reply alongside it,
     * so callers get both the typed fields and the original text.
     */
    private static void successCallBack(String resultJson, PosCallBack back) {

        JSONObject jsonObject = JSON.parseObject(resultJson);
        JSONObject data = jsonObject.getJSONObject("data");
        Cashier3OrderInfo cashier3OrderInfo = data.toJavaObject(Cashier3OrderInfo.class);
        cashier3OrderInfo.setJsonString(resultJson);//结果json
        back.posCallBack(true,cashier3OrderInfo);
    }

    /**
     * Builds the user-facing error from errCode and errMsg. With errCode "E1" and errMsg "busy"
     * the listener gets "POS机提示:【E1】busy", and a missing key shows as "null" through string
     * concatenation.
     */
    private static void failedCallBack(String resultJson, PosCallBack back) {

        JSONObject jsonObject = JSON.parseObject(resultJson);
        String errMsg = jsonObject.getString("errMsg");
        String code = jsonObject.getString("errCode");
        back.posCallBack(false, "POS机提示:" + "【" + code + "】" + errMsg);
    }


}
