/*
 * Shows the token authorization web page by inflating the simple webview layout and adding a fresh
 * SelectAuthWebFragment to fragment_container, which does the work.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.SelectAuthWebFragment;

/**
 * 令牌授权
 */

public class SelectAuthWebActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        addFragment(R.id.fragment_container,new SelectAuthWebFragment());
    }
}
