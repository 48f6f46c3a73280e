package cn.lanmeto.assistant.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.StaffAddOrEditFragment;

public class StaffAddOrEditActivity extends BaseActivity {

    private StaffAddOrEditFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        fragment = StaffAddOrEditFragment.newInstance();
        addFragment(R.id.id_container_fragment, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment consumes the key, it is reported handled and the activity's default
        // key handling, back included, is skipped.
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
