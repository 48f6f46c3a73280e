/*
 * Shop selection screen: onCreate inflates the generic container layout and adds a
 * SelectShopFragment to id_container_fragment, leaving list and selection logic to it.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.SelectShopFragment;

/**
 * 选择店铺
 */

public class SelectShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        addFragment(R.id.id_container_fragment, SelectShopFragment.newInstance());
    }
}
