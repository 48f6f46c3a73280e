/*
 * Hosts ExpressDeliveryNoEditFragment in the fragment container of the simple web-view layout. It
 * also forwards every activity result to that fragment.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.ExpressDeliveryNoEditFragment;

public class ExpressDeliveryNoEditActivity extends BaseActivity {

    /**
     * Kept so onActivityResult can reach the hosted fragment.
     */
    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mFragment = new ExpressDeliveryNoEditFragment();
        addFragment(R.id.fragment_container, mFragment);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on explicitly with its request code unchanged, so results for
        // requests started through the activity still reach the fragment.
        mFragment.onActivityResult(requestCode, resultCode, data);
    }
}
