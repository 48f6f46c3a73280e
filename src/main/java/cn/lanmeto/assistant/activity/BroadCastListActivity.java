/*
 * Lists all announcements. It inflates the base titled layout, puts a BroadCastListFragment into
 * R.id.base_container, and gives the title bar its text and a back icon.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BroadCastListFragment;
import cn.lanmeto.assistant.view.TitleBarView;

public class BroadCastListActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_with_title);

        BroadCastListFragment broadCastListFragment = new BroadCastListFragment();
        addFragment(R.id.base_container, broadCastListFragment);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitle("全部公告");
        titleBarView.setBackIcon(this, true);
    }
}
