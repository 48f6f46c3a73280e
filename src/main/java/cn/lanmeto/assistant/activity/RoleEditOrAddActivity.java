/*
 * Hosts RoleEditOrAddFragment in the shared container layout; the fragment holds all the
 * behaviour.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.RoleEditOrAddFragment;

public class RoleEditOrAddActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        addFragment(R.id.id_container_fragment, RoleEditOrAddFragment.newInstance());
    }

}
