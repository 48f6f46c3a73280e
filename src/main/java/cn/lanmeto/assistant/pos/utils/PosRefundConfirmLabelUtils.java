package cn.lanmeto.assistant.pos.utils;

import android.content.Context;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.RefundCheckDetail;

public class PosRefundConfirmLabelUtils {

    /**
     * Returns the POS title and the three label texts, in the order they are passed in. Off the pay
     * day the second and third labels stay as passed.
     */
    public static String[] setLabel(Context context, RefundCheckDetail refundWay, String pay_ontime_label, String refund_popup_confirm_2_2, String new_running, String refund_popup_confirm_3_1) {
        String refund_popup_confirm_1;
        String refund_popup_confirm_2 = new_running;
        String refund_popup_confirm_3 = refund_popup_confirm_3_1;
        String tip;
        // Wording depends on whether today is the pay day. On the pay day the text says a same-day
        // POS refund cannot be started. Otherwise it says the refund takes an expected 3-15
        // working days.
        if (refundWay.isOnPayDay()) {
            refund_popup_confirm_1 = refund_popup_confirm_2_2 + "，无法发起POS订单当日退款";
            refund_popup_confirm_2 = context.getString(R.string.refund_popup_confirm_2_1, refundWay.getCounteractAll());
            refund_popup_confirm_3 = context.getString(R.string.refund_popup_confirm_3_2);
            tip = context.getString(R.string.refund_pos_on_pay_day, "");
        } else {
            refund_popup_confirm_1 = refund_popup_confirm_2_2 + "，退款周期预计3-15个工作日";
            tip = context.getString(R.string.refund_pos_not_pay_day, "");
        }
        return new String[]{tip, refund_popup_confirm_1, refund_popup_confirm_2,
                refund_popup_confirm_3};
    }
}
