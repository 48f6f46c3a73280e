/*
 * Hosts the comment detail web fragment in a plain container. When the activity receives a new
 * intent, onNewIntent calls the onNewIntent of whichever fragment sits in the container, and skips
 * the call if there is none.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.fragment.CommentDetailWebFragment;

public class CommentDetailWebActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        addFragment(R.id.fragment_container,CommentDetailWebFragment.newInstance());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseFragment fragment = (BaseFragment) findFragment(R.id.fragment_container);
        if (fragment != null) {
            fragment.onNewIntent();
        }
    }
}
