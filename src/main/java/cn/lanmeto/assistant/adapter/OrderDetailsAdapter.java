/*
 * Base list adapter for the income rows of one order. It inflates the row layout, caches the five
 * TextViews in a ViewHolder kept as the view tag, and passes the holder and position to the
 * subclass through setdata, which does all the binding. The public list drives getCount, and
 * subclasses read items from it directly. getItem always returns null, so callers must take items
 * from the list rather than from the adapter.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 每笔订单中各种类收入
 */
public abstract class OrderDetailsAdapter<T> extends BaseAdapter {

	private Context context;
    public List<T> list = new ArrayList<>();
    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter instance.
     */
    public class ViewHolder {
    	public TextView tv_name;
    	public TextView tv_id;
    	public TextView tv_amount;
    	public TextView tv_unitprice;
    	public TextView tv_pay;

    }

    public OrderDetailsAdapter(List<T> list, Context context) {
    	this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_account_detials, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_commodity_name);
            holder.tv_id = (TextView) convertView.findViewById(R.id.tv_commodiy_id);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_unitprice = (TextView) convertView.findViewById(R.id.tv_unitprice);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setdata(holder, position);

        return convertView;
    }

	/**
	 * Called for every row, new or recycled, so implementations must set every field they use or
	 * the row will show values left from an earlier position.
	 */
	public abstract void setdata(ViewHolder holder, int position);

}
