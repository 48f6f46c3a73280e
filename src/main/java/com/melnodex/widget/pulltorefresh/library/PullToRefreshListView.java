/*
 * A pull-to-refresh list built on a ListView whose scroll listener is chained through the base
 * class and whose empty view is placed inside the container. A LoadingLayout inside a header row
 * shows the refreshing state within the list itself, instead of the container's hidden header bar,
 * and onReset hides it again.
 */
package com.melnodex.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 列表的头部提示栏(列表第0项), 只在下拉刷新中显示 */
    private LoadingLayout mListHeaderLoading;

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs) {
            @Override
            public void setOnScrollListener(OnScrollListener l) {
                super.setOnScrollListener(chainScrollListener(l));
            }

            @Override
            public void setEmptyView(View emptyView) {
                super.setEmptyView(emptyView);
                addEmptyView(emptyView);
            }
        };
        // android.R.id.list is the id that ListActivity and ListFragment look up.
        listView.setId(android.R.id.list);
        // 列表位置0是这个头部, 数据从位置1开始(调用者的点击位置按此减1)
        FrameLayout frame = new FrameLayout(context);
        mListHeaderLoading = new LoadingLayout(context, true);
        // A GONE child leaves the frame 0 px tall, so the header row takes no visible space until
        // a refresh.
        mListHeaderLoading.setVisibility(GONE);
        frame.addView(mListHeaderLoading, FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f));
        // false makes the header row not selectable.
        listView.addHeaderView(frame, null, false);
        return listView;
    }

    @Override
    protected boolean showRefreshingInView(CharSequence refreshingLabel) {
        mListHeaderLoading.setRefreshingLabel(refreshingLabel);
        mListHeaderLoading.refreshing();
        mListHeaderLoading.setVisibility(VISIBLE);
        // Scrolls to position 0 so the header row with the spinner is in view.
        getRefreshableView().setSelection(0);
        // Returning true makes the base class scroll to 0 rather than reveal its own header bar.
        return true;
    }

    @Override
    protected void onReset() {
        mListHeaderLoading.setVisibility(GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
