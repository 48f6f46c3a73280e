/*
 * Fills a popup list for refunds; each item has an upper and a lower row of three texts, all taken
 * straight from a RefundPopupItemBean. Text colors come from the bean's color entries as resource
 * ids and fall back to the black content color when an entry is null. The lower-left and
 * lower-center texts keep the layout's own color. setData replaces the whole list and refreshes
 * the view.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.RefundPopupItemBean;

import java.util.ArrayList;
import java.util.List;

public class RefundPopupListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts empty so getCount works before setData is called; setData then stores the caller's
     * list as it is.
     */
    private List<RefundPopupItemBean> mList = new ArrayList<RefundPopupItemBean>();


    public RefundPopupListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<RefundPopupItemBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public RefundPopupItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the item_send_voucher layout, so the six ids looked up below must exist in
            // it.
            convertView = inflater.inflate(R.layout.item_send_voucher, null);

            holder.leftText = (TextView) convertView.findViewById(R.id.tv_left);
            holder.centerText = (TextView) convertView
                    .findViewById(R.id.tv_center);
            holder.rightText = (TextView) convertView.findViewById(R.id.tv_right);
            holder.bellowLeftText = (TextView) convertView
                    .findViewById(R.id.tv_bellow_left);
            holder.bellowCenterText = (TextView) convertView
                    .findViewById(R.id.tv_bellow_center);
            holder.bellowRightText = (TextView) convertView
                    .findViewById(R.id.tv_bellow_right);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RefundPopupItemBean bean = getItem(position);

        holder.leftText.setText(bean.getLeftTxt());
        holder.centerText.setText(bean.getCenterTxt());
        holder.rightText.setText(bean.getRightTxt());
        holder.bellowLeftText.setText(bean.getBellowLeftTxt());
        holder.bellowCenterText.setText(bean.getBellowCenterTxt());
        holder.bellowRightText.setText(bean.getBellowRightTxt());

        // Every color is reset on each bind, so a recycled row never keeps a previous item's
        // color. For example, a bean with getLeftColor() null and getRightColor() set shows black
        // left text and right text in that entry's color.
        int leftColor = R.color.text_content_color_black;
        if (bean.getLeftColor() != null)
            leftColor = bean.getLeftColor().colorId;
        // colorId is a color resource id resolved through Resources.getColor, not a raw ARGB
        // value.
        holder.leftText.setTextColor(mContext.getResources().getColor(leftColor));
        int centerColor = R.color.text_content_color_black;
        if (bean.getCenterColor() != null)
            centerColor = bean.getCenterColor().colorId;
        holder.centerText.setTextColor(mContext.getResources().getColor(centerColor));
        int rightColor = R.color.text_content_color_black;
        if (bean.getRightColor() != null)
            rightColor = bean.getRightColor().colorId;
        holder.rightText.setTextColor(mContext.getResources().getColor(rightColor));

        int bellowRightColor = R.color.text_content_color_black;
        if (bean.getBellowRightColor() != null)
            bellowRightColor = bean.getBellowRightColor().colorId;
        holder.bellowRightText.setTextColor(mContext.getResources().getColor(bellowRightColor));

        return convertView;
    }

    private static class ViewHolder {
        TextView leftText;
        TextView centerText;
        TextView rightText;
        TextView bellowLeftText;
        TextView bellowCenterText;
        TextView bellowRightText;
    }
}
