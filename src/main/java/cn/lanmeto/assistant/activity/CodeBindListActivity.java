/*
 * Hosts the binding record list fragment, reusing the layout of the write-off record list with a
 * different title. The launcher passes the selected CodeBindCheckBean as the 'checkBean' extra,
 * which this activity does not read itself.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.CodeBindCheckBean;
import cn.lanmeto.assistant.fragment.CodeBindListFragment;
import cn.lanmeto.assistant.view.TitleBarView;

/**
 * 绑定列表页
 */
public class CodeBindListActivity extends BaseActivity {

    public static void startBindListActivity(Context context, CodeBindCheckBean checkBean) {
        Intent intent = new Intent();
        intent.putExtra("checkBean", checkBean);
        intent.setClass(context, CodeBindListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_bind_check_list);

        addFragment(R.id.fragment_container, new CodeBindListFragment());

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitle("绑定记录");
        titleBarView.setBackIcon(this, true);
    }

}
