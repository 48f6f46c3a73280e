/*
 * Shows the account book web page by inflating the simple webview layout and placing a new
 * MyAccountBookWebFragment into its fragment container on creation.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.MyAccountBookWebFragment;

/**
 * Fragment Activity
 */
public class MyAccountBookWebActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        //加载Fragment
        addFragment(R.id.fragment_container, new MyAccountBookWebFragment());
    }
}
