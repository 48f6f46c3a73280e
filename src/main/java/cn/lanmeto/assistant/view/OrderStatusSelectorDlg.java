/*
 * Builds a selector-list dialog of order-status filters, with six fixed entries in a set order.
 * Each entry is added together with the caller's currently selected status. The inner adapter
 * draws every item as a single text view, whose selected state follows the item's isSelected flag.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.OrderConstants;

public class OrderStatusSelectorDlg extends SelectorListDlg {


    public OrderStatusSelectorDlg(Activity context, int selectedStatus) {
        super(context, R.id.rl_order_list_orderstatus);
        // The adapter is set before any addData call, so every entry added afterwards goes through
        // this adapter.
        setAdapter(new OrderStatusAdapter(context));

        // The order of these calls sets the order of the list, starting with the "all orders"
        // entry. Every call receives the same selectedStatus.
        addData("全部订单", OrderConstants.ORDER_TYPE_ALL,
                selectedStatus);
        addData("待支付", OrderConstants.ORDER_TYPE_WAIT_PAID,
                selectedStatus);
        addData("已支付", OrderConstants.ORDER_TYPE_PAID,
                selectedStatus);
        addData("待退款", OrderConstants.ORDER_TYPE_WAIT_REFUND,
                selectedStatus);
        addData("已退款", OrderConstants.ORDER_TYPE_REFUNDED,
                selectedStatus);
        addData("已取消", OrderConstants.ORDER_TYPE_CANCELED,
                selectedStatus);
    }


    /**
     * Row adapter that shows each item's name and selected state in one text view.
     */
    public class OrderStatusAdapter extends SelectorListDlg.SelectorAdapter {
        protected Holder holder;

        public OrderStatusAdapter(Activity act) {
            super(act);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to reuse; a reused row gets its
            // holder back from the tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.adapter_dlg_simplelist_item,
                        null);

                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_simplelist_name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // items and inflater are inherited from SelectorAdapter.
            Item item = items.get(position);
            holder.nameView.setText(item.name);
            // The selected state lets the layout style the entry matching the current filter
            // differently from the others.
            holder.nameView.setSelected(item.isSelected);

            return convertView;
        }

        /**
         * Caches the row's name view so that reused rows skip the lookup.
         */
        public class Holder {
            TextView nameView;
        }
    }
}
