/*
 * Shows the shop's orders as list rows, each bound from a MallShopOrder and its inner MallOrder:
 * buyer name, time and status, price, product thumbnails, item count, payment method and order
 * type. The binding steps are protected methods, so a subclass can change single parts, and
 * createItemView builds the row together with its ViewHolder. The adapter also implements the
 * date-section indexer that DateSectionUtils uses. When the status given to setData is the paid
 * status, rows are grouped by the calendar day of their payment time, and initTimeSection shows a
 * day header.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.utils.DateSectionUtils;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.InScrollGridView;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 订单列表 adapter
 */
public class OrderListAdapter extends BaseAdapter implements DateSectionUtils.DateSectionIndexer {
    protected List<MallShopOrder> orders;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Set only by setData; until then it keeps the int default 0.
     */
    private int mRequestOrderStatus;
    protected SimpleDateFormat dateFormatter;

    public OrderListAdapter(Context context,int orderStatus) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        orders = new ArrayList<>();
        dateFormatter = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * Keeps a reference to the given list without copying it, so later addAllItems and
     * removeAllItems clear and refill the caller's list; no redraw is requested here.
     */
    public void setData(List<MallShopOrder> data,int orderStatus){
        orders = data;
        this.mRequestOrderStatus = orderStatus;
    }

    /**
     * Replaces the contents in place, clearing first and then appending, and then redraws. It
     * needs a non-null list, which the constructor provides until setData swaps in another.
     */
    public void addAllItems(List<MallShopOrder> list) {
        if (orders != null && orders.size() > 0) {
            orders.clear();
        }
        orders.addAll(list);
        this.notifyDataSetChanged();
    }

    public void removeAllItems() {
        orders.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public MallShopOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view ;
        if (convertView == null){
            holder = new ViewHolder();
            view = createItemView(holder);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        MallShopOrder order = getItem(position);

        // Rows whose order or inner order is null skip every bind step.
        if(order != null && order.getOrder() != null){
            MallOrder mallOrder = order.getOrder();
            holder.payTypeView.setText(order.getPayTypeName()); //支付方式
            bindBuyerName(holder,order);  //买家姓名
            bindTimeStatus(holder,mallOrder); //时间&状态描述
            bindPrice(holder,mallOrder); //订单价格
            bindProductImages(holder, order); //商品图片
            bindTotalNum(holder, mallOrder); //商品数量
            initTimeSection(position, holder);
            bindBizType(holder, order); //订单类型
        }

        return view;
    }

    protected View createItemView(ViewHolder holder ) {
        View view = inflater.inflate(R.layout.item_order_list, null);
        holder.goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
        holder.amountView = (TextView) view.findViewById(R.id.tv_buy_amount);
        holder.timeStatusView = (TextView) view.findViewById(R.id.tv_trade_time_status);
        holder.orderTypeView = (TextView) view.findViewById(R.id.tv_order_type);
        holder.priceView = (TextView) view.findViewById(R.id.tv_pay_price);
        holder.payTypeView = (TextView) view.findViewById(R.id.tv_pay_type);
        holder.sortTimeView = (TextView) view.findViewById(R.id.sortTime);
        holder.imageCountView = (TextView) view.findViewById(R.id.tv_order_image_count);
        holder.imageArea = (RelativeLayout) view.findViewById(R.id.ll_order_image);
        holder.sortLayout = (LinearLayout) view.findViewById(R.id.sortLayout);
        holder.imageGridView = (InScrollGridView) view.findViewById(R.id.gv_order_image_grid);
        holder.imageAdapter = new ImageGridAdapter(context, 4);
        holder.imageAdapter.setLayout(R.layout.adapter_appraise_image);
        holder.imageGridView.setAdapter(holder.imageAdapter);
        // The thumbnail grid is made inert so that touches reach the list row instead of being
        // taken by the grid.
        holder.imageGridView.setClickable(false);
        holder.imageGridView.setFocusable(false);
        holder.imageGridView.setPressed(false);
        holder.imageGridView.setEnabled(false);
        return view;
    }

    protected void bindBuyerName(ViewHolder holder,MallShopOrder order) {
        String buyName = order.getOrder().getGodId();
        // Anonymous orders show a fixed label. Otherwise, ids longer than seven characters are
        // masked by keeping the first three characters and everything from index 7 on, so
        // "13812345678" becomes "138****5678". Shorter or empty ids hide the view but keep its
        // space.
        if(order.getAnonymous() == OrderConstants.IS_ANONYMOUS){
            holder.goodsNameView.setVisibility(View.VISIBLE);
            holder.goodsNameView.setText("匿名");
        }else if(!StringUtils.isEmpty(buyName) && buyName.length() > 7){
            buyName = buyName.substring(0, 3) + "****" + buyName.substring(7);
            holder.goodsNameView.setVisibility(View.VISIBLE);
            holder.goodsNameView.setText(buyName);
        }else {
            holder.goodsNameView.setVisibility(View.INVISIBLE);
        }
    }

    protected void bindTimeStatus(ViewHolder holder, MallOrder mallOrder) {
        String statusName = MallMethodUtils.getOrderStatus(mallOrder.getStatus());
        String statusTitle = OrderConstants.OrderTimeLabelEnum.getTimeLabelByStatus(mallOrder.getStatus());
        // The time is a millisecond timestamp held as a string; an empty one leaves the time
        // blank, giving text such as "label :  | status".
        String time = MallMethodUtils.getTimeByStatus(mallOrder.getStatus(),mallOrder);

        String showTime = "";
        if (!StringUtils.isEmpty(time)) {
            showTime = dateFormatter.format(new Date(Long.valueOf(time)));
        }
        holder.timeStatusView.setText(statusTitle + " : " + showTime + " | " + statusName);
    }

    protected void bindPrice(ViewHolder holder, MallOrder order) {
        String price = order.getOriginPrice();
        // An empty price is shown as 0.
        price = StringUtils.isEmpty(price) ? "0" : price;
        holder.priceView.setText(Utils.getSpannblePrice(price, 32, 32));
    }

    protected void bindProductImages(ViewHolder holder, MallShopOrder order) {
        if (order.getProductPaths() != null && order.getProductPaths().size() != 0) {
            holder.imageArea.setVisibility(View.VISIBLE);
            // The count label appears only when the order has more than four pictures in total, as
            // in "共6张"; with four or fewer it is hidden.
            if (order.getProductPathSum() > 4) {
                holder.imageCountView.setVisibility(View.VISIBLE);
                holder.imageCountView.setText("共" + order.getProductPathSum() + "张");
            } else {
                holder.imageCountView.setVisibility(View.GONE);
            }
            // The grid adapter belongs to a holder that may be recycled, so its data is cleared
            // before this order's non-empty paths are added.
            holder.imageAdapter.getData().clear();
            for (String path : order.getProductPaths()) {
                if (!StringUtils.isEmpty(path)) {
                    holder.imageAdapter.addData(path, null, null, R.drawable.default_pic);
                }
            }
            holder.imageAdapter.notifyDataSetChanged();
        } else {
            holder.imageArea.setVisibility(View.GONE);
        }

    }

    protected void bindTotalNum(ViewHolder holder, MallOrder mallOrder) {
        holder.amountView.setText("共"+mallOrder.getTotalBuyNum()+"件商品");
    }

    protected void bindBizType(ViewHolder holder, MallShopOrder order) {
        String bizTypeName = order.getBizTypeName();
        holder.orderTypeView.setText(bizTypeName);
    }

    public void initTimeSection(int position ,ViewHolder holder ){

            if (holder.sortLayout == null)return;
            // Day headers appear only for the paid-order status; for any other status the header
            // area is hidden.
            if (mRequestOrderStatus != OrderConstants.ORDER_TYPE_PAID){
                holder.sortLayout.setVisibility(View.GONE);
            }else {
                DateSectionUtils.initDateSortView(this, position, holder.sortLayout, holder.sortTimeView);
            }



    }

    /**
     * 返回支付日期与给定时间为同一天的第一个位置，没有则返回 0
     * @param category
     * @return
     */
    @Override
    public int getPositionForDateSection(long category) {
        // A linear scan that compares the day strings from DateSectionUtils.dateFormat, so only
        // the calendar day counts, not the time of day.
        for (int i = 0; i < orders.size(); i++) {
            long payDoneTime = orders.get(i).getOrder().getPayDoneTime();
            if(DateSectionUtils.dateFormat.format(payDoneTime).equals(DateSectionUtils.dateFormat.format(category))){
                return i;
            }
        }
        return 0;
    }

    /**
     * 返回该位置订单支付日期对应的分类
     * @param position
     * @return
     */
    @Override
    public long getDateSectionForPosition(int position) {
        // An empty list yields section 0.
        if (orders.size() == 0){return 0;}
        return DateSectionUtils.getFormatDate(getItem(position).getOrder().getPayDoneTime());
    }

    @Override
    public int getPositionForNextSection(long category) {
        int itemSectionPosition = getPositionForDateSection(category);
        if (itemSectionPosition == -1) {
            return -1;
        }
        long itemSectionId = DateSectionUtils.getFormatDate(category);
        //会选出ListView中当前分类下的第一个不等于当前分类的item的position
        int result = itemSectionPosition;
        // Walks forward from the first row of the category's day and returns the first row on a
        // different day. For days A, A, B with a category on day A, the result is 2. If no later
        // row differs, the start position is returned unchanged.
        for (int i = itemSectionPosition; i < orders.size(); i++) {
            if (getDateSectionForPosition(i) != itemSectionId) {
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * Protected so that subclasses overriding createItemView or the bind methods fill and read the
     * same fields.
     */
    protected static class ViewHolder {
        TextView goodsNameView;
        TextView priceView;
        TextView amountView;
        ImageView imageView;
        TextView timeStatusView;
        TextView orderTypeView;
        TextView payTypeView;
        TextView imageCountView;

        InScrollGridView imageGridView;
        ImageGridAdapter imageAdapter;
        RelativeLayout imageArea;
        TextView sortTimeView;
        LinearLayout sortLayout;
    }
}
