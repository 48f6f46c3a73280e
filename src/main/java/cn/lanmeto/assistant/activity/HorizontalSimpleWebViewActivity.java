package cn.lanmeto.assistant.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 横屏的通用webview (wide pages such as the shop's account book).
 */
public class HorizontalSimpleWebViewActivity extends SimpleWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
