// Stand-in for ShareSDK's Alipay callback activity (cn.sharesdk.alipay.utils.AlipayHandlerActivity):
// Alipay starts the app's apshare.ShareEntryActivity with a share request or result; no Alipay
// platform is open here to take it, so the entry takes the intent and closes.
package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}
