/*
 * Hosts the write-off record list fragment under a titled bar and offers two launchers. Both
 * launchers mark the intent with a 'page' value, either PAGE_CODE_BIND_ALL or
 * PAGE_CODE_BIND_ASSISTANTS. The assistant variant also carries the logged-in user's mobile number
 * as astNumber, plus the given code string as codeStr. This activity reads none of these extras
 * itself; it only adds the fragment and sets up the title bar.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.fragment.CodeBindCheckListFragment;
import cn.lanmeto.assistant.view.TitleBarView;

/**
 * 核销列表页
 */
public class CodeBindCheckListActivity extends BaseActivity {

    /**
     * These are the two values of the 'page' extra that tell which record list was requested.
     */
    public static final int PAGE_CODE_BIND_ALL = 1;
    public static final int PAGE_CODE_BIND_ASSISTANTS = 2;

    public static void startAssistantActivity(Context context, String codeStr) {
        Intent intent = new Intent();
        intent.putExtra("page", PAGE_CODE_BIND_ASSISTANTS);
        intent.putExtra("astNumber",
                MyApplication.getUserInfo().getMobileNumer());
        intent.putExtra("codeStr",codeStr);
        intent.setClass(context, CodeBindCheckListActivity.class);
        context.startActivity(intent);
    }

    public static void startAllListActivity(Context context) {
        Intent intent = new Intent();
        intent.putExtra("page", PAGE_CODE_BIND_ALL);
        intent.setClass(context, CodeBindCheckListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_bind_check_list);

        addFragment(R.id.fragment_container, new CodeBindCheckListFragment());

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitle("核销记录");
        titleBarView.setBackIcon(this, true);
    }

}
