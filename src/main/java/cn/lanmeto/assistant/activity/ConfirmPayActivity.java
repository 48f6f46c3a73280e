/*
 * Hosts the confirm-payment fragment in the cash payment layout. onActivityResult hands every
 * result straight to that fragment without calling the superclass, so the fragment alone handles
 * results for this screen.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.fragment.ConfirmPayFragment;

/**
 *
 * 确认支付
 *
 */

@SuppressWarnings("ALL")

public class ConfirmPayActivity extends BaseActivity {

    private BaseFragment confirmPayFragment = null;

	/** Called when the activity is first created. */

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_cash);
        confirmPayFragment  =  ConfirmPayFragment.newInstance();
        addFragment(R.id.container,  confirmPayFragment);

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        confirmPayFragment.onActivityResult(requestCode,resultCode,data);
    }
}
