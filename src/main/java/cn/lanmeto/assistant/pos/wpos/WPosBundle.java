/*
 * Builds the string maps for payment and refund requests to the POS cashier service in two stages.
 * First a sign map with camelCase keys is made by getPaySignParams or getRefundSignParams. Then
 * getPayParams or getRefundParams copies those values under the snake_case key constants below,
 * adding the partner id and a signature. WPosSdkManager reads BP_ID back from the finished map to
 * address the request.
 */
package cn.lanmeto.assistant.pos.wpos;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;

/**
 * 旺POS参数封装
 */
public class WPosBundle {
    /**
     * Keys of the final request map; these same strings are what the cashier service receives once
     * the map is turned into JSON.
     */
    public static final String BP_ID = "bp_id";//候选合作伙伴的ID
    public static final String sign = "sign";//签名，用唯一密钥签名。
    public static final String out_trade_no = "out_trade_no";//交易号
    public static final String BODY = "body";//商品描述。
    public static final String pay_type = "pay_type";//支付方式
    public static final String select_type = "select_type";//支付方式选择
    public static final String total_fee = "total_fee";//交易金额，单位为“分”
    public static final String notify_url = "notify_url";//设置通知地址，在交易产生的时候会收到通知，如果未设置，收不到通知
    public static final String PACKAGE = "package";//使用该sdk的app包名，交易完成后会收到回调包名是该app包名的广播，方便再次拉起对应的app
    public static final String classpath = "classpath";//指定对应的app包名下的类名全路径，交易完成后会收到回调包名是该app包名的广播，方便再次拉起对应的app
    public static final String channel = "channel";//固定传当前的字符串”POS”

    public static final String printInfoBundle = "printInfoBundle";

    /**
     * Every value is stored as a string. The pay type code comes from payType.type, and the fixed
     * select type and channel come from WPosConstants.
     */
    public static HashMap<String, String> getPaySignParams(Context context, WPosConstants.PayType payType, String outTradeNo, String body,
                                                           String totalFee, String classpath, String notifyUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("outTradeNo", outTradeNo); //交易号
        params.put("body", body);//商品描述
        params.put("payType", payType.type);//支付方式
        params.put("selectType", WPosConstants.select_type);//支付方式选择
        // totalFee is given in yuan and becomes whole fen, so "12.34" gives 1234.0 and then
        // "1234". "%.0f" rounds instead of truncating, so "0.29", whose product is
        // 28.999999999999996, still gives "29". A null or non-numeric totalFee makes
        // Double.valueOf throw.
        params.put("totalFee", String.format(Locale.getDefault(), "%.0f", Double.valueOf(totalFee) * 100));//金额，元转为分
        params.put("notifyUrl", notifyUrl);
        params.put("appPackage", context.getPackageName());//当前app的包名；给返回的广播使用
        params.put("classpath", classpath);//当前app的包名+类名全路径；给返回的广播使用
        params.put("channel", WPosConstants.channel);//固定值；给返回的广播使用
        return params;
    }

    /**
     * Expects the map built by getPaySignParams. Each value is fetched by its camelCase key and
     * stored under the matching snake_case constant. A missing key yields a null value rather than
     * an error.
     */
    public static HashMap<String, String> getPayParams(Context context, String bpid, String sign, HashMap<String, String> signParams) {
        HashMap<String, String> payParams = new HashMap<>();
        payParams.put(WPosBundle.BP_ID, bpid);//候选合作伙伴的ID
        payParams.put(WPosBundle.sign, sign);// 签名，用唯一密钥签名。
        payParams.put(WPosBundle.out_trade_no, signParams.get("outTradeNo"));// 交易号
        payParams.put(WPosBundle.BODY, signParams.get("body")); //商品描述。
        payParams.put(WPosBundle.pay_type, signParams.get("payType")); //支付方式
        payParams.put(WPosBundle.select_type, signParams.get("selectType")); //支付方式选择
        payParams.put(WPosBundle.total_fee, signParams.get("totalFee"));//交易金额，单位为“分”
        payParams.put(WPosBundle.notify_url, signParams.get("notifyUrl"));//设置通知地址，在交易产生的时候会收到通知，如果未设置，收不到通知
        payParams.put(WPosBundle.PACKAGE, signParams.get("appPackage"));//使用该sdk的app包名，交易完成后会收到回调包名是该app包名的广播，方便再次拉起对应的app
        payParams.put(WPosBundle.classpath, signParams.get("classpath"));//指定对应的app包名下的类名全路径，交易完成后会收到回调包名是该app包名的广播，方便再次拉起对应的app
        payParams.put(WPosBundle.channel, signParams.get("channel"));
        return payParams;
    }

    /**
     * The refund sign map holds only two entries: the cashier trade number and the fixed refund
     * action.
     */
    public static HashMap<String, String> getRefundSignParams(Context context, String cashierTradeNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cashierTradeNo", cashierTradeNo);
        params.put("action", WPosConstants.Action_Refund);
        return params;
    }

    /**
     * Does the same copy step as getPayParams for refunds, but the two refund keys are written as
     * literals instead of constants.
     */
    public static HashMap<String, String> getRefundParams(Context context, String bpid, String sign, HashMap<String, String> signParams) {
        HashMap<String, String> refundParams = new HashMap<>();
        refundParams.put(WPosBundle.BP_ID, bpid);//候选合作伙伴的ID
        refundParams.put(WPosBundle.sign, sign);// 签名，用唯一密钥签名。
        refundParams.put("cashier_trade_no", signParams.get("cashierTradeNo")); //收银系统交易号
        refundParams.put("action", signParams.get("action")); //常量，refund(退款)
        return refundParams;
    }

    /**
     * Unlike the map builders, returns an Android Bundle holding only the merchant order number
     * under out_trade_no.
     */
    public static Bundle bundleRefund(String out_trade_no) {
        Bundle bundle = new Bundle();
        bundle.putString(WPosBundle.out_trade_no, out_trade_no);//商户订单号
        return bundle;
    }

}
