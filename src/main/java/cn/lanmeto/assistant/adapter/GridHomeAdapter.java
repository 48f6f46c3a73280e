/*
 * Feeds a home-screen grid with one tile per FunctionEnum constant, in declaration order. getView
 * reuses each tile's ImageView and two TextViews through a ViewHolder kept in the view's tag. It
 * shows either a colored icon with black text or a gray icon with gray text, depending on whether
 * the function is open, and passes the constant's count string to Utils.processDotInfo for the
 * badge. Counts live on the enum constants themselves, so setting a count and then calling
 * notifyDataSetChanged refreshes that tile's badge.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.utils.Utils;

public class GridHomeAdapter extends BaseAdapter {
    private Context context;

    public GridHomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * functionType equals each constant's ordinal, and getView compares the grid position with
     * GOODSLIBEARY.functionType, so these numbers must follow declaration order. A gray icon of 0
     * means the tile has no disabled look.
     */
    public enum FunctionEnum {
        ORDERlIST("订单列表", 0, R.drawable.dd, 0),
        GOODSLIBEARY("商品库", 1, R.drawable.spk, R.drawable.spk_unable),
        VERIFICATIONDETAIl("验证记录", 2, R.drawable.splr, 0),
        CSSERVICER("客服", 3, R.drawable.icon_desk_cs, 0),
        MYACCOUNTBOOK("我的账本", 4, R.drawable.zb, 0),
        DZD("店铺对账单", 5, R.drawable.icon_dzd, 0),
        HELP("帮助中心", 6, R.drawable.icon_help, 0),
        SHOP_PROMOTION("店铺活动", 7, R.drawable.icon_shop_promotion, 0),
        SHOP_COMMENT("店铺评论", 8, R.drawable.icon_shop_comment, 0),
        SHOP_SALESUMMARY("上报销售", 9, R.drawable.icon_sale_summary, 0),
        SHOP_WAITING("敬请期待", 10, R.drawable.icon_shop_waiting, 0);

        public String name;
        public Integer functionType;
        public Integer functionIcon;
        public Integer functionGrayIcon;
        /**
         * Mutable and held on the enum singleton, so every adapter instance sees the same badge
         * count; it starts as "0".
         */
        public String count = "0";

        FunctionEnum(String name, Integer functionType, Integer functionIcon, Integer functionGrayIcon) {
            this.name = name;
            this.functionType = functionType;
            this.functionIcon = functionIcon;
            this.functionGrayIcon = functionGrayIcon;
        }
    }

    @Override
    public int getCount() {
        // One tile per constant, currently 11.
        return FunctionEnum.values().length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView icon;
        TextView desc;
        TextView dot;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_home, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon_home);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_desc_home);
            viewHolder.dot = (TextView) convertView.findViewById(R.id.tv_dot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getCount returns this same length, so the else branch only applies if positions beyond
        // the enum are ever requested.
        if (position < FunctionEnum.values().length) {
            boolean isOpen;
            // Only the goods library tile asks ShopFunction whether it is open; every other tile
            // is treated as open.
            if (position == FunctionEnum.GOODSLIBEARY.functionType.intValue()) {
                isOpen = ShopFunction.isOpen(ShopFunction.Function.GOODS_LIB_FUNCION);
            } else {
                isOpen = true;
            }
            Resources resources = context.getResources();
            int color = isOpen ? resources.getColor(R.color.text_content_color_black) : resources.getColor(R.color.text_content_color_gray);
            // A closed GOODSLIBEARY tile gets spk_unable. The other tiles are always open, so
            // their gray icon of 0 is never chosen.
            int itemIcon = isOpen ? FunctionEnum.values()[position].functionIcon : FunctionEnum.values()[position].functionGrayIcon;
            viewHolder.icon.setBackgroundResource(itemIcon);
            viewHolder.desc.setTextColor(color);
            viewHolder.desc.setText(FunctionEnum.values()[position].name);
            Utils.processDotInfo(viewHolder.dot, FunctionEnum.values()[position].count);
        } else {
            viewHolder.desc.setText("");
        }
        return convertView;
    }
}
