/*
 * Shows order-detail information as label/value rows. Each row comes as a String array: the first
 * element fills the left text and the second fills the right. Rows are inflated once, and their
 * two TextViews are cached in a Holder kept in the view tag. setData must be called before the
 * list is shown, because getCount reads the list without a null check.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import java.util.List;

/**
 * 订单详情listview的adapter
 */
public class OrderDetailListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String[]> mData;

    private LayoutInflater inflate;
    private Holder holder ;

    public OrderDetailListViewAdapter(Context context){
        mContext = context;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<String[]> data){
        mData = data;
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null){
            holder = new Holder();
            view = inflate.inflate(R.layout.item_orderdetail_info,null);
            holder.leftText = (TextView) view.findViewById(R.id.tv_left);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        // Each array needs at least two elements; a shorter one throws here.
        String[] strings = mData.get(position);
        holder.leftText.setText(strings[0]);
        holder.rightText.setText(strings[1]);

        return view;
    }

    static class Holder{
        TextView leftText;
        TextView rightText;
    }
}
