/*
 * Abstract base for paged lists: it owns a growing items list and answers count, item and id
 * queries from it, while subclasses build each row in getItemView. Callers append a page with
 * addMoreItems and empty the list with removeAllItems, and both refresh the view.
 */
package cn.lanmeto.assistant.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PageAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();
    private Activity activity;

    public PageAdapter() {

    }

    public PageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView,
                                        ViewGroup parent);

    /**
     * Adds to the end in the order given, so pages must arrive in sequence; duplicate entries are
     * kept as they are.
     */
    public void addMoreItems(List<T> items2add) {
        this.items.addAll(items2add);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
}
