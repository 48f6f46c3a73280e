/*
 * Passes every ExpandableListAdapter call straight to the caller's adapter except getGroupView.
 * That method wraps the returned group view in a SwipeMenuLayout, together with a SwipeMenuView
 * built from the list's SwipeMenuCreator. Child rows come back unwrapped, so only group rows can
 * swipe. Observers are registered on the wrapped adapter, so its data change notices reach the
 * list directly.
 */
package com.melnodex.widget.swipmenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

/**
 * 包装调用者的ExpandableListAdapter: 每个分组行外面套一层带侧滑菜单的SwipeMenuLayout
 */
class SwipeMenuAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final ExpandableListAdapter mAdapter;
    private final SwipeMenuListView mListView;

    SwipeMenuAdapter(Context context, ExpandableListAdapter adapter, SwipeMenuListView listView) {
        mContext = context;
        mAdapter = adapter;
        mListView = listView;
    }

    ExpandableListAdapter getWrappedAdapter() {
        return mAdapter;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        // A recycled wrapper is reused: its menu is closed first so a recycled row never shows the
        // previous group's open menu, and its old content view is offered to the wrapped adapter
        // as convertView.
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            layout.closeMenu();
            View content = mAdapter.getGroupView(groupPosition, isExpanded, layout.getContentView(), parent);
            // If the wrapped adapter built a new view rather than reusing the one offered, it
            // replaces the old content. The menu view is kept, so the menu made when the wrapper
            // was first built stays for every group it later shows.
            if (content != layout.getContentView()) {
                layout.setContentView(content);
            }
        } else {
            View content = mAdapter.getGroupView(groupPosition, isExpanded, null, parent);
            SwipeMenu menu = new SwipeMenu(mContext);
            // With no creator the menu has no items and zero width, so the row cannot be swiped
            // open.
            if (mListView.getMenuCreator() != null) {
                mListView.getMenuCreator().create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(mContext, menu);
            layout = new SwipeMenuLayout(mContext, content, menuView);
            // The final copy lets the click listener report the exact wrapper it belongs to, whose
            // position changes as it is recycled.
            final SwipeMenuLayout row = layout;
            menuView.setOnItemClickListener(new SwipeMenuView.OnItemClickListener() {
                @Override
                public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                    mListView.onMenuItemClick(row, menu, index);
                }
            });
        }
        // Set on both paths, so onMenuItemClick reads the group this wrapper currently shows.
        layout.setPosition(groupPosition);
        return layout;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getGroupCount() {
        return mAdapter.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mAdapter.getChildrenCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAdapter.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAdapter.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mAdapter.getGroupId(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mAdapter.getChildId(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return mAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return mAdapter.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        mAdapter.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        mAdapter.onGroupCollapsed(groupPosition);
    }
}
