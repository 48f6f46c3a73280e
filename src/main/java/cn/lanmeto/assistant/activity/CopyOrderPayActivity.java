/*
 * Container page for the copy-order payment fragment, sharing the cash payment layout. The
 * fragment is kept in a field so that onActivityResult can forward every result to it, skipping
 * the superclass handling.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.CopyOrderPayFragment;

/**
 *
 * 支付界面的容器页;
 *
 */
@SuppressWarnings("ALL")
public class CopyOrderPayActivity extends BaseActivity {

    private CopyOrderPayFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cash);
        fragment  =  CopyOrderPayFragment.newInstance();
        addFragment(R.id.container,  fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }

}
