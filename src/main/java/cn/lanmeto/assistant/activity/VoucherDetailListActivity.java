/*
 * Voucher verification record screen built on MeOrAllFilterActivity; it sets its own layout and
 * supplies a VoucherDetailListFragment for each view label.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.fragment.VoucherDetailListFragment;

public class VoucherDetailListActivity extends MeOrAllFilterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_filter_bymeorall);
        setupTitleBar();
    }

    @Override
    public BaseFragment getFragment(String viewLabel) {
        // Each call builds a new fragment; none is kept here.
        return VoucherDetailListFragment.newInstance(viewLabel);
    }

}
