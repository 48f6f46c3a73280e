/*
 * Holds fixed values shared by the POS helpers: the channel and select type for payment maps, the
 * fields every cashier service request carries, the refund action, and the payment-method codes.
 */
package cn.lanmeto.assistant.pos.wpos;

public class WPosConstants {

    public static final String channel = "POS"; //固定传当前的字符串”POS”

    //收银服务的sdCode
    public static final String Cashier_sdCode = "CASH002";

    public static final int launchType = 0; //0

    public static final String seqNo = "1"; //默认1
    public static final String select_type = "1"; //支付方式选择

//------------------------------------------------退款Start------------------------------------------
    public static final String Action_Refund = "refund";       //退款
//--------------------------------------------------退款End------------------------------------------

    /**
     * 支付方式
     */
    public enum PayType {
        /**
         * type is the code that getPaySignParams writes under payType.
         */
        POS("1006");
        public String type;

        PayType(String type) {
            this.type = type;
        }
    }
}
