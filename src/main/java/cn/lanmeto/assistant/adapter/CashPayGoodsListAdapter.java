/*
 * Shows each GoodsParams item as one row of the item_account_detials layout, with name, number,
 * quantity times unit price, and the line total rounded to two decimals. The list is held by
 * reference from the constructor, so getCount and getView read its current contents on every call.
 * Rows are recycled through a ViewHolder kept in the view tag, so the child views are looked up
 * only when a new row is inflated.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.utils.MallMethodUtils;

import java.math.BigDecimal;
import java.util.List;

public class CashPayGoodsListAdapter extends BaseAdapter {

    private Context context;

    private List<GoodsParams> list;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsParams getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CashPayGoodsListAdapter(List<GoodsParams> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_detials,
                    null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_commodity_name);
            holder.tv_id = (TextView) convertView
                    .findViewById(R.id.tv_commodiy_id);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_unitprice = (TextView) convertView
                    .findViewById(R.id.tv_unitprice);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Empty or null names and numbers fall back to fixed placeholder text, so a recycled row
        // never keeps the previous item's text.
        GoodsParams params = list.get(position);
        if (TextUtils.isEmpty(params.getName())) {
            holder.tv_name.setText("暂无商品名称");
        } else {
            holder.tv_name.setText(params.getName());
        }
        if (TextUtils.isEmpty(params.getpNumber())) {
            holder.tv_id.setText("暂无商品编号");
        } else {
            holder.tv_id.setText(params.getpNumber());
        }
        BigDecimal buyNum = MallMethodUtils.strToBigDecimal(params.getBuyNum());
        BigDecimal price = MallMethodUtils.strToBigDecimal(params.getPrice());
        // The quantity is shown as its raw string, while the price is rounded half-up to two
        // places, e.g. buyNum "3" and price "12.5" display as "3 X 12.50".
        holder.tv_amount.setText(params.getBuyNum() + " X " + price.setScale(2,BigDecimal.ROUND_HALF_UP));
        // The total is computed from the unrounded price and rounded only at the end, so it can
        // differ from the shown figures: price 1.005 shows as 1.01, but 3 × 1.005 = 3.015 rounds
        // to 3.02, not 3.03.
        BigDecimal payNum = buyNum.multiply(price);
        payNum = payNum.setScale(2,BigDecimal.ROUND_HALF_UP);
        holder.tv_pay.setText(payNum + "");
        return convertView;
    }

    /**
     * Holds the row's child views once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public class ViewHolder {

        public TextView tv_name;
        public TextView tv_id;

        public TextView tv_amount;
        public TextView tv_unitprice;

        public TextView tv_pay;

    }
}
