/*
 * Expense-card payment channel tagged with its pay-type code. toPay returns true at once, without
 * contacting any service or calling the listener.
 */
package cn.lanmeto.assistant.pay;

import android.app.Activity;

import cn.lanmeto.assistant.utils.OrderConstants;

public class ExpenceCardPay extends PayChannel {

    public ExpenceCardPay(Activity activity) {
        super(activity, OrderConstants.PAY_TYPE_EXPENSE_CARD_CODE);

    }

    @Override
    public boolean toPay(String payInfoString) {
        return true;
    }

}
