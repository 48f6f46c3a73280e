/*
 * Shows the message list. start launches it from any Context. onCreate inflates the news list
 * layout, adds a new NewsListFragment to its container, and sets the title bar to the message
 * title with a back icon.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.NewsListFragment;
import cn.lanmeto.assistant.view.TitleBarView;

/**
 * 消息列表
 */
public class NewsListActivity extends BaseActivity {

    public static void start(Context context){
        Intent intent = new Intent(context,NewsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        addFragment(R.id.fragment_container,new NewsListFragment());
        // Looked up after setContentView, since the title bar only exists once the layout is
        // inflated.
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitle("消息");
        titleBarView.setBackIcon(this,true);
    }
}
