/*
 * Shows the comment list fragment under a custom title bar. start sends type -1 along with the
 * mall and shop ids as extras. The fragment is created in onCreate and kept in a field so that a
 * double tap on the title bar can scroll it back to the top. setTitle is overridden so string
 * titles land on the TitleBarView instead of the window title. The resume, pause and destroy
 * overrides only delegate to the superclass.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.CommentListFragment;
import cn.lanmeto.assistant.view.DoubleClick;
import cn.lanmeto.assistant.view.TitleBarView;

/**
 * 评论列表Activity
 *
 */
@SuppressWarnings("ALL")
public class CommentListActivity extends BaseActivity{

    private CommentListFragment fragment;

    public static void start(Context context,long mallId,long shopid){
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("type", -1);
        intent.putExtra("mallId", mallId);
        intent.putExtra("shopid", shopid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_titlebar);

        initTitleBar();

        // The field is set here, and the double-tap handler reads it only when a tap arrives after
        // onCreate has returned.
        fragment = CommentListFragment.newInstance();
        addFragment(R.id.id_container_fragment, fragment);

    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.id_container_title);
        titleBarView.setBackIcon(this,true);

        // 双击标题栏滚动到顶部
        DoubleClick click = new DoubleClick(new DoubleClick.OnDoubleClickListener() {
            @Override
            public void onDoubleClickListener(View view) {
                fragment.scrollToTop();
            }
        });
        titleBarView.setOnClickListener(click);

    }

    /**
     * Looks up the title bar on each call, so it works whenever the content view is already set.
     */
    @Override
    public void setTitle(String title) {
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.id_container_title);
        titleBarView.setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
