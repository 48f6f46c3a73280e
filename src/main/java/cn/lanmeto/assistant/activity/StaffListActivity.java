/*
 * Staff list screen: onCreate inflates the shared container layout and adds a new
 * StaffListFragment to id_container_fragment, which carries the listing logic.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.StaffListFragment;

/**
 * 门店员工
 */
public class StaffListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        addFragment(R.id.id_container_fragment, StaffListFragment.newInstance());
    }

}
