/*
 * Hosts ExpressDeliveryOrderListFragment in the fragment container of the simple web-view layout.
 * Unlike the edit screen, it does not forward activity results.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.ExpressDeliveryOrderListFragment;

public class ExpressDeliveryOrderListActivity extends BaseActivity {

    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mFragment = new ExpressDeliveryOrderListFragment();
        addFragment(R.id.fragment_container, mFragment);

    }
}
