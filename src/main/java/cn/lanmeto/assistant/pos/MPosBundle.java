/*
 * Builds the Android Bundle arguments for each mpos SDK operation, using the key names defined in
 * MPosConstants. Each static method creates a fresh Bundle and fills it from its parameters. The
 * payment and refund builders also convert the amount, mask the operator and filter the memo
 * before storing them. Bank order ids are cut at the first underscore wherever they are stored.
 */
package cn.lanmeto.assistant.pos;

import android.os.Bundle;

import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.utils.StringUtils;

/**
 * 银联pos所需bundle参数封装
 */
public class MPosBundle {
    /**
     * @param MID mID
     * @param TID tID
     * @return 银联交易切换设备所需的Bundle
     */
    public static Bundle bundleSwitchDevice(String MID, String TID) {
        Bundle bundle = new Bundle();
        bundle.putString(MPosConstants.MPOS_PARAM_MID, MID);
        bundle.putString(MPosConstants.MPOS_PARAM_TID, TID);
        return bundle;
    }


    /**
     * 获取银联pos所需bundle参数
     *
     * @param MID mID
     * @param TID tID
     * @return bundle
     */
    public static Bundle bundleGetDeviceId(String MID, String TID) {
        // Produces the same two keys as bundleSwitchDevice.
        Bundle bundle = new Bundle();

        //必传
        //设备号
        bundle.putString(MPosConstants.MPOS_PARAM_MID, MID);
        bundle.putString(MPosConstants.MPOS_PARAM_TID, TID);

        return bundle;
    }

    /**
     * @param orderId 打印签名单订单号（不是商企业自定义订单号）
     * @param MID     设备号
     * @param TID     设备号
     * @return 打印签名单订单号（不是商企业自定义订单号）
     */
    public static Bundle bundlePrint(String orderId, String MID, String TID) {
        Bundle bundle = new Bundle();
        //必传
        //设备号
        bundle.putString(MPosConstants.MPOS_PARAM_MID, MID);
        // After the device ids, the slip type is fixed to the confirmation screen and the bank
        // order id is cut at the first underscore: "ABC_1" becomes "ABC", an id without underscore
        // is kept whole. orderId must not be null.
        bundle.putString(MPosConstants.MPOS_PARAM_TID, TID);

        //签名单类型（"0":拍照小票,"1":电子小票,"2":签购单确认界面）
        bundle.putString(MPosConstants.MPOS_PARAM_SALES_SLIP_TYPE, MPosConstants.SALES_SLIP_TYPE_CONFIRM);
        //打印签名单订单号（不是商企业自定义订单号）
        bundle.putString(MPosConstants.MPOS_PARAM_BANK_ORDER_ID, orderId.contains("_") ? orderId.split("_")[0] : orderId);

        return bundle;
    }


    /**
     * @param merOrderId 商家自定义订单号
     * @param orderId    银联返回的订单号
     * @return 查询订单所需的bundle 参数
     */
    public static Bundle bundleQueryOrder(String merOrderId, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(MPosConstants.MPOS_PARAM_MID, MPosConstants.MPOS_VALUE_MID);
        bundle.putString(MPosConstants.MPOS_PARAM_TID, MPosConstants.MPOS_VALUE_TID);
        // Unlike the other builders, the device ids come from the static MPOS_VALUE_MID and
        // MPOS_VALUE_TID fields rather than parameters, and merOrderId is added only when
        // non-empty.
        if(merOrderId != null && !StringUtils.isEmpty(merOrderId)){
            bundle.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, merOrderId);
        }
        // When StringUtils.isEmpty(orderId) holds, orderId is stored unchanged; otherwise it is
        // cut at the first underscore as in bundlePrint.
        bundle.putString(MPosConstants.MPOS_PARAM_BANK_ORDER_ID, StringUtils.isEmpty(orderId) ?
                orderId : orderId.contains("_") ? orderId.split("_")[0] : orderId);
        return bundle;
    }

    /**
     * @param merOrderId           商家自定义订单号
     * @param payAmount            支付金额:单位元
     * @param memoPrefix           备注前缀
     * @param memoName             备注名称
     * @param operator             操作员
     * @param consumerPhone        消费者手机号
     * @param deviceMid            设备MID
     * @param deviceTid            设备TID
     * @return 银联交易支付所需的Bundle参数
     */
    public static Bundle bundlePayOrder(String merOrderId, String payAmount, String memoPrefix, String memoName
            , String operator, String consumerPhone, String deviceMid, String deviceTid) {



        //元转分
      double amount = Double.valueOf(payAmount) * 100;
        // Converts yuan to fen: "12.34" gives 1234.0 and then "1234". Formatting with %.0f rounds
        // to a whole number, which absorbs floating error such as 0.29 * 100 = 28.999999999999996
        // becoming "29". A non-numeric payAmount throws NumberFormatException.
        String amountStr = String.format("%.0f", amount);

        Bundle bundle = new Bundle();
        bundle.putString(MPosConstants.MPOS_PARAM_MID, deviceMid);
        bundle.putString(MPosConstants.MPOS_PARAM_TID, deviceTid);
        //商家自定义订单号
        bundle.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, merOrderId);
        //支付金额:单位分
        bundle.putString(MPosConstants.MPOS_PARAM_PAY_AMOUNT, ""+amountStr);

        //操作员,中间四位隐藏
        String pre = operator.substring(0, 3);
        // Keeps the first three characters and everything from index 7, replacing indices 3 to 6
        // with four asterisks: "13812345678" becomes "138****5678". operator must be at least 7
        // characters long or substring throws.
        String aft = operator.substring(7);
        operator = pre + "****" + aft;
        bundle.putString(MPosConstants.MPOS_PARAM_OPERATOR, operator);
        //消费者手机号
        bundle.putString(MPosConstants.MPOS_PARAM_CONSUME_PHONE, ""+consumerPhone);

        //显示订单信息
        bundle.putBoolean(MPosConstants.MPOS_PARAM_IS_SHOW_ORDER_INFO, true);

        // The memo is set only when both parts are non-empty; filterName strips commas, pipes and
        // spaces, so prefix "android" with name "a, b|c" gives "android_abc".
        if(!StringUtils.isEmpty(memoPrefix) && !StringUtils.isEmpty(memoName))bundle.putString(
                MPosConstants.MPOS_PARAM_MEMO, memoPrefix + "_" +
                        MPosConstants.filterName(memoName));

        return bundle;
    }

    /**
     * @param deivceMid            设备Mid
     * @param deivceTid            设备tid
     * @param shopTradeOrderNumber 交易成功的商家自己请求时填写的订单号
     * @param bankTradeOrderNumber 交易成功的银联返回的订单号
     * @param operator             操作员
     * @param memoPrefix           标识来自哪里,android,ios,h5,其他(备注字段需要拼接操作员等信息使用 例:h5_备注内容)
     * @param memoName             备注内容   (银联后台要求英文半角逗号","，竖线"|"和空格将备注作为分隔符对备注进行分割存储。)
     * @return 银联交易撤销所需传入的bundle参数
     */
    public static Bundle bundleRefund(String deivceMid, String deivceTid, String shopTradeOrderNumber, String bankTradeOrderNumber,
                                      String operator, String memoPrefix, String memoName) {

        MyApplication.getUserInfo();

        Bundle bundle = new Bundle();
        bundle.putString(MPosConstants.MPOS_PARAM_MID, deivceMid);
        bundle.putString(MPosConstants.MPOS_PARAM_TID, deivceTid);

        //签名单类型（"0":拍照小票,"1":电子小票,"2":签购单确认界面）
        bundle.putString(MPosConstants.MPOS_PARAM_SALES_SLIP_TYPE, MPosConstants.SALES_SLIP_TYPE_CONFIRM);

        //商家自定义传递过来的订单号
        if (!StringUtils.isEmpty(shopTradeOrderNumber)) {
            bundle.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, shopTradeOrderNumber);
        }

        // bankTradeOrderNumber must be non-null here, as there is no empty check before the
        // underscore cut.
        bundle.putString(MPosConstants.MPOS_PARAM_BANK_ORDER_ID, bankTradeOrderNumber.contains("_") ?
                bankTradeOrderNumber.split("_")[0] : bankTradeOrderNumber);
        //操作员,中间四位隐藏
        String pre = operator.substring(0, 3);
        String aft = operator.substring(7);
        operator = pre + "****" + aft;
        bundle.putString(MPosConstants.MPOS_PARAM_OPERATOR, operator);

        //备注内容
        if (!StringUtils.isEmpty(memoPrefix) && !StringUtils.isEmpty(memoName))
            bundle.putString(MPosConstants.MPOS_PARAM_MEMO, memoPrefix + "_" + MPosConstants.filterName(memoName));
        return bundle;
    }

}
