/*
 * Adapts a broadcast to a CardTypeCallback: an int "result" extra of 0 passes the "cardType" extra
 * (-1 if absent) to onCardType; any other result, or none at all, goes to onFailure with 2.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CardTypeBroadcastReceiver extends BroadcastReceiver {
    final CardTypeCallback callback;

    CardTypeBroadcastReceiver(CardTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int result = intent.getIntExtra("result", -1);
        if (result == 0) {
            callback.onCardType(intent.getIntExtra("cardType", -1));
        } else {
            callback.onFailure(result, 2);
        }
    }
}
