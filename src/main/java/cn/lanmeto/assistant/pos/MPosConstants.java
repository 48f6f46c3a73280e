/*
 * Holds the Bundle key names and code values exchanged with the mpos SDK, plus filterName, which
 * removes the characters the memo field treats as separators. The key and code constants are
 * final. MPOS_VALUE_MID and MPOS_VALUE_TID are mutable statics read by
 * MPosBundle.bundleQueryOrder.
 */
package cn.lanmeto.assistant.pos;

import cn.lanmeto.assistant.utils.LogUtils;

/**
 * 银联pos所需常量值
 */
public class MPosConstants {

    /**
     * 特殊过滤字符 备注不能有逗号，|，空格
     * //不支持{,},",:,*,?,\,/,|,<,>等
     * //英语，数字，汉语，拉丁文等字符才是被支持的
     * //英文半角逗号","，竖线"|"和空格将备注作为分隔符对备注进行分割存储。
     *
     * @param value 需要过滤的字符
     * @return 处理后的字符
     */
    public static String filterName(String value) {
        // Commas and spaces are literal in regex, but the pipe is escaped because a bare "|" is
        // alternation of two empty patterns and would remove nothing. For example "a, b|c" becomes
        // "abc". value must not be null.
        if (value.contains(",")) {
            value = value.replaceAll(",", "");
        }
        if (value.contains("|")) {
            value = value.replaceAll("\\|", "");
        }
        if (value.contains(" ")) {
            value = value.replaceAll(" ", "");
        }
        LogUtils.e(value);
        return value;
    }


    /**
     * 商家订单描述
     */
    public static final String MPOS_PARAM_ORDER_DESC = "merOrderDesc";
    /**
     * 商家自定义订单号
     */
    public static final String MPOS_PARAM_SHOP_ORDER_ID = "merOrderId";
    /**
     * 支付类型
     */
    public static final String MPOS_PARAM_PAY_TYPE = "payType";
    /**
     * 支付类型值
     */
    public static final String PAY_TYPE_VALUE = "epos";
    /**
     * 订单状态码
     */
    public static final String MPOS_ORDER_STATUS_PAYED_CODE = "1";
    public static final String MPOS_ORDER_STATUS_REVOKING_CODE = "14";
    public static final String MPOS_ORDER_STATUS_REVOKED_CODE = "15";
    public static final String MPOS_ORDER_STATUS_REVOKE_FAILURE_CODE = "16";
    /**
     * 设备MID
     */
    public static final String MPOS_PARAM_MID = "billsMID";
    /**
     * 设备tid
     */
    public static final String MPOS_PARAM_TID = "billsTID";
    /**
     * 交易返回的id,交易撤销时/签购单打印时,需要此字段
     */
    public static final String MPOS_PARAM_BANK_ORDER_ID = "orderId";
    /**
     * 设备Id
     */
    public static final String MPOS_PARAM_DEVICEID = "deviceId";
    /**
     * 消费者手机号
     */
    public static final String MPOS_PARAM_CONSUME_PHONE = "consumerPhone";
    /**
     * 操作员
     */
    public static final String MPOS_PARAM_OPERATOR = "operator";
    /**
     * 交易金额,单位是分
     */
    public static final String MPOS_PARAM_PAY_AMOUNT = "amount";
    /**
     * 是否显示订单信息
     */
    public static final String MPOS_PARAM_IS_SHOW_ORDER_INFO = "isShowOrderInfo";

    /**
     * 签名单类型 （"0":拍照小票,"1":电子小票,"2":签购单确认界面）
     */
    public static final String MPOS_PARAM_SALES_SLIP_TYPE = "salesSlipType";

    /**
     * 签名单类型值
     */
    public static final String SALES_SLIP_TYPE_PAGE = "0";
    public static final String SALES_SLIP_TYPE_ELECTRIC = "1";
    /**
     * bundlePrint and bundleRefund both send the confirmation-screen type.
     */
    public static final String SALES_SLIP_TYPE_CONFIRM = "2";

    /**
     * 用于点击pos交易自定义额外的备注信息 memo
     */
    public static final String MPOS_PARAM_MEMO = "memo";

    /**
     * mid  商家编号
     */
    public static String MPOS_VALUE_MID = "";

    /**
     * tid 终端编号
     */
    public static String MPOS_VALUE_TID = "";



}
