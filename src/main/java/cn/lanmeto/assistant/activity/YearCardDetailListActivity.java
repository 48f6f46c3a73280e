/*
 * Shows year card details inside the shared me-or-all filter screen. onCreate sets the common
 * filter layout and title bar, and getFragment builds the list fragment for a given filter string.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.fragment.YearCardDetailListFragment;

public class YearCardDetailListActivity extends MeOrAllFilterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_filter_bymeorall);
        setupTitleBar();
    }

    @Override
    public BaseFragment getFragment(String filter) {
        // A new fragment is created on each call, carrying the filter string.
        return YearCardDetailListFragment.newInstance(filter);
    }
}
