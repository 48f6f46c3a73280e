/*
 * Adapts a broadcast to a ResultCallback: an int "result" extra of 0 calls onSuccess; any other
 * value, including -1 when the extra is absent, calls onFailure with that value and 2.
 */
package com.dorsaza.api.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResultBroadcastReceiver extends BroadcastReceiver {
    final ResultCallback callback;

    ResultBroadcastReceiver(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int result = intent.getIntExtra("result", -1);
        if (result ==  0) {
            callback.onSuccess();
        } else {
            callback.onFailure(result, 2);
        }
    }
}
