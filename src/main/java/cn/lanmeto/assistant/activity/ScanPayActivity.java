/*
 * Hosts the scan-to-collect screen: onCreate inflates its layout and places a new ScanPayFragment
 * in fragment_container, which supplies all behavior.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.ScanPayFragment;

/**
 * 扫码收款
 */

public class ScanPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_pay);
        addFragment(R.id.fragment_container, ScanPayFragment.newInstance());
    }
}
