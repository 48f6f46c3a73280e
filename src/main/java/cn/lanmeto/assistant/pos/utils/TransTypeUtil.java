/*
 * Maps POS app types to their codes, labels and list positions, and builds the transaction-type
 * code and the memo text sent with POS transactions. Memos start with the app type's value and
 * join any extra fields with "&".
 */
package cn.lanmeto.assistant.pos.utils;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;

public class TransTypeUtil {

    /**
     * Returns null for an empty value or one that matches no type; "03" gives TYPE3, while "02"
     * gives null.
     */
    public static AppType getAppTypeByValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (AppType type : AppType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Labels are in declaration order, so index i of this array matches getAppTypeByIndex(i).
     */
    public static String[] getAppTypeLabels() {
        String[] strings = new String[AppType.values().length];
        int index = 0;
        for (AppType item : AppType.values()) {
            strings[index++] = item.label;
        }
        return strings;
    }

    public static ArrayList<AppType> getAppType() {
        ArrayList<AppType> list = new ArrayList<>();
        for (AppType item : AppType.values()) {
            list.add(item);
        }
        return list;
    }

    /**
     * The index is the enum ordinal: 0 is TYPE1, 1 is TYPE3, and anything else gives null.
     */
    public static AppType getAppTypeByIndex(int index) {
        AppType[] values = AppType.values();
        for (AppType value : values) {
            if (index == value.ordinal()) {
                return value;
            }
        }
        return null;
    }

    public static String getTransType(AppType appType, TransType transType) {
        // Only a consume under TYPE3 is sent as "76". A TYPE1 consume and every other transaction
        // send their own two-digit value, such as "03" for a refund.
        if (transType == TransType.CONSUME && appType == AppType.TYPE3) {
            return "76"; // 联盟
        } else {
            return transType.value;
        }
    }

    public static String getConsumeTransMemo(AppType appType, String... params) {
        return appType.value;
    }

    public static String getRevokeTransMemo(AppType appType, String originaMemo) {
        return appType.value + "&" + originaMemo;
    }

    /**
     * Gives "02", the check-balance code, whatever the app type.
     */
    public static String getCheckBalanceTransMemo(AppType appType) {
        return TransType.CHECK_BALANCE.value;
    }

    /**
     * TYPE1 with merchant "M" and shop "S" gives "01&M&S"; an & inside a name is not escaped.
     */
    public static String getRefundTransMemo(AppType appType, String merchantName, String shopName) {
        return appType.value + "&" + merchantName + "&" + shopName;
    }

    public static String getSignInTransMemo(AppType appType) {
        return appType.value;
    }

    public static String getSettleTransMemo(AppType appType) {
        return appType.value;
    }

    public static String getRPrintTransMemo(AppType appType, String printNo) {
        return appType.value + "&" + printNo;
    }

    public static String getQueryBalanceTransMemo(AppType appType) {
        return appType.value;
    }

    public static String getTestPosCommunicateTransMemo(AppType appType) {
        return appType.value;
    }

    public enum TransType {
        CONSUME("00", "消费"),
        REVOKE("01", "撤销"),
        CHECK_BALANCE("02", "查询余额"),
        REFUND("03", "退货"),
        SETTLE("04", "结算"),
        SIGN_IN("05", "签到"),
        R_PRINT("06", "重打印"),
        STATUS_QUERY("14", "状态查询"),
        TEST_COMMUNICATE("99", "检测是否通讯");

        /**
         * Private, yet the outer class's methods can read it, which is how getTransType and
         * getCheckBalanceTransMemo reach the code.
         */
        private String value;
        public String label;

        TransType(String value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    public enum AppType {
        TYPE1("01", "银行卡交易", true),  //01   CUP 银联卡交易
        TYPE3("03", "营销联盟交易", true);   //03   Offical  营销联盟交易

        /**
         * value is the code placed in memos and matched by getAppTypeByValue; isAllowRefund is
         * true for both declared types.
         */
        public String value;
        public String label;
        public boolean isAllowRefund;

        AppType(String value, String label, boolean isAllowRefund) {
            this.value = value;
            this.label = label;
            this.isAllowRefund = isAllowRefund;
        }
    }
}
