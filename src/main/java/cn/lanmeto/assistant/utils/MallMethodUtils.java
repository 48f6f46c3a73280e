package cn.lanmeto.assistant.utils;

import android.content.Context;

import cn.lanmeto.assistant.bean.MallOrder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 商城业务工具: meta values, the money checks of the input screens, order status texts and times.
 */
public class MallMethodUtils {

    /** A money amount: digits with at most two decimals. */
    private static final Pattern MONEY = Pattern.compile("^\\d+(\\.\\d{0,2})?$");
    /** The largest amount the screens accept. */
    private static final BigDecimal MAX_PRICE = new BigDecimal("9999999.99");

    public static String getMetaValue(Context context, String key) {
        return Utils.getMetaValue(context, key);
    }

    /** Why the price cannot be taken, or "" when it is a positive amount with at most two decimals. */
    public static String checkPrice(String price) {
        String msg = checkPriceValidate(price);
        if (!msg.isEmpty()) {
            return msg;
        }
        if (new BigDecimal(price.trim()).signum() <= 0) {
            return "金额必须大于0";
        }
        return "";
    }

    /** Why the amount cannot be taken, or "" when it is an amount (0 allowed) with at most two decimals. */
    public static String checkPriceValidate(String price) {
        if (price == null || !MONEY.matcher(price.trim()).matches()) {
            return "金额格式不正确";
        }
        if (new BigDecimal(price.trim()).compareTo(MAX_PRICE) > 0) {
            return "金额超出范围";
        }
        return "";
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /** The status text of an order (OrderConstants.ORDER_TYPE_MAP), "" for an unknown one. */
    public static String getOrderStatus(int status) {
        String name = OrderConstants.ORDER_TYPE_MAP.get(status);
        return name == null ? "" : name;
    }

    /**
     * The time (epoch ms as text) that goes with the status' label in OrderTimeLabelEnum: created,
     * pay asked, paid, refund asked, refunded. "" when the order has none.
     */
    public static String getTimeByStatus(int status, MallOrder order) {
        if (order == null) {
            return "";
        }
        String time;
        switch (status) {
            case OrderConstants.ORDER_TYPE_PAYING:
                time = order.getPayTime();
                break;
            case OrderConstants.ORDER_TYPE_PAID:
                time = order.getPayDoneTime() > 0 ? String.valueOf(order.getPayDoneTime()) : null;
                break;
            case OrderConstants.ORDER_TYPE_WAIT_REFUND:
            case OrderConstants.ORDER_TYPE_REFUNDING:
                time = order.getRefundTime();
                break;
            case OrderConstants.ORDER_TYPE_REFUNDED:
                time = order.getRefundConfirmTime();
                break;
            default:
                time = order.getCtime();
                break;
        }
        return time == null ? "" : time;
    }

    /** 11 digits. */
    public static boolean isValidTelNumberLength(String mobile) {
        return mobile != null && mobile.trim().length() == 11;
    }

    /** The number in the text, 0 when it holds none. */
    public static BigDecimal strToBigDecimal(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }
}
