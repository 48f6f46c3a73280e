/*
 * Adapts the shared order list for the home page. It uses its own item layout, a shorter date
 * format, and empty overrides that skip product images, business type and total count. It also
 * flags orders paid within the last three minutes that the user has not yet viewed. It relies on
 * OrderListAdapter to call createItemView and the bind hooks.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;

import java.text.SimpleDateFormat;

public class HomeOrderListAdapter extends OrderListAdapter {

    public HomeOrderListAdapter(Context context, int action) {
        super(context, action);
        // Runs after super(...) returns, so it replaces any formatter the parent constructor
        // assigned with a two-digit-year format such as 24/05/01 13:07.
        dateFormatter = new SimpleDateFormat("yy/MM/dd HH:mm");
    }

    @Override
    protected View createItemView(ViewHolder holder) {
        // Only these seven holder fields are looked up from the home layout.
        View convertView = inflater.inflate(R.layout.item_home_order_list, null);

        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_flag_new);

        holder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_goods_name);

        holder.amountView = (TextView) convertView.findViewById(R.id.tv_buy_amount);

        holder.timeStatusView = (TextView) convertView.findViewById(R.id.tv_trade_time_status);

        holder.orderTypeView = (TextView) convertView.findViewById(R.id.tv_order_type);

        holder.priceView = (TextView) convertView.findViewById(R.id.tv_pay_price);

        holder.payTypeView = (TextView) convertView.findViewById(R.id.tv_pay_type);

        return convertView;
    }

    @Override
    protected void bindProductImages(ViewHolder holder, MallShopOrder order) {
        //home页不需要图片
    }

    @Override
    protected void bindBizType(ViewHolder holder, MallShopOrder order) {
        //home页不需要显示身份
    }

    @Override
    protected void bindTotalNum(ViewHolder holder, MallOrder order) {
        //home页不需要显示总件数
    }

    @Override
    protected void bindPrice(ViewHolder holder, MallOrder order) {
        super.bindPrice(holder, order);
        // Runs after super.bindPrice so that the color set here wins. An order is highlighted only
        // when it is both absent from the user's viewed set and paid no more than 180000 ms ago;
        // otherwise the flag is hidden and the price reverts to the normal color.
        if (!MyApplication.getUserInfo().isOrderViewed(order.getOrderNo()) && isIn3Minute(order.getPayDoneTime())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.priceView.setTextColor(0xff01c726);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.priceView.setTextColor(0xff333333);
        }
    }

    private boolean isIn3Minute(long payTime) {
        // Elapsed milliseconds since payment. A negative value, meaning a pay time later than the
        // device clock, counts as not recent. For example, 120000 returns true and 200000 returns
        // false.
        long t = System.currentTimeMillis() - payTime;
        if (t < 0) {
            return false;
        }
        if (t <= 180000) {
            return true;
        }
        return false;
    }
}
