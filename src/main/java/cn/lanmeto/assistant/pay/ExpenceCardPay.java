package cn.lanmeto.assistant.pay;

import android.app.Activity;

public class ExpenceCardPay extends PayChannel {

    public ExpenceCardPay(Activity activity) {
        // Tag 4 is what getTag returns to identify this channel.
        super(activity, 4);

    }

    @Override
    public boolean toPay(String payInfoString) {
        return true;
    }

}
