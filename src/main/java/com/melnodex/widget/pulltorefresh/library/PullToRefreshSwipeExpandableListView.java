/*
 * Builds the refreshable child as a SwipeMenuListView, so group rows can swipe out menus. It hooks
 * two of its setters back into the adapter-view base: a scroll listener set on the list is passed
 * through chainScrollListener before it is installed, and an empty view is also handed to
 * addEmptyView.
 */
package com.melnodex.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.melnodex.widget.swipmenulistview.SwipeMenuListView;

/**
 * 下拉刷新的可侧滑菜单的ExpandableListView, getRefreshableView()是SwipeMenuListView
 */
public class PullToRefreshSwipeExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshSwipeExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context, attrs) {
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
        // Gives the list android.R.id.list in place of any id from attrs.
        listView.setId(android.R.id.list);
        return listView;
    }
}
