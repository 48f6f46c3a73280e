/*
 * Base class for expandable lists that have groups only. items holds the groups, and the add,
 * refresh and clear methods change it and then notify the list. The child methods return null or
 * zero, so no group has children unless a subclass overrides them. Subclasses still supply
 * getGroupView.
 */
package cn.lanmeto.assistant.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseExpandableListAdapter的抽象基类
 *
 */
public abstract class BaseExpandableAdapter<T> extends BaseExpandableListAdapter {

    /**
     * Group data; getGroupCount and getGroup read from it directly.
     */
    protected List<T> items = new ArrayList<T>();

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * Appends to the current groups, as used for paging.
     */
    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so the adapter never keeps a reference to the
     * caller's list.
     */
    public void refreshData(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero children means expanding a group shows nothing.
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
