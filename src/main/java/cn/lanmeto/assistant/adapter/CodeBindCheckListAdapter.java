/*
 * Lists check records, showing for each its type label, its formatted time and its order number.
 * The constructor's page value decides the action buttons: page 1 shows the button bar, with each
 * button's visibility set from the record's bind status and type, and page 2 hides the bar. Clicks
 * are passed to the single OnCodeBindViewClickListener, giving the row position and, for buttons,
 * a code of 1 (bind), 2 (change) or 3 (revoke). setData must be called before the list is
 * displayed, because getCount reads mList directly, and the listener must be set before any click,
 * because it is called without a null check.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.CodeBindCheckBean;
import cn.lanmeto.assistant.utils.Utils;

import java.util.List;

public class CodeBindCheckListAdapter extends BaseAdapter {

    /**
     * Only 1 and 2 are handled in getView; any other value leaves the button bar as it was
     * inflated or last recycled.
     */
    private int mPage;
    private LayoutInflater inflater;
    private Context mContext;
    private List<CodeBindCheckBean> mList;
    private OnCodeBindViewClickListener mListener;

    public interface OnCodeBindViewClickListener {
        public void onItemClick(int position);
        public void onBtnClick(int position,int type);
    }

    public CodeBindCheckListAdapter(Context mContext,int page) {
        inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        mPage = page;
    }

    /**
     * Keeps the caller's list by reference; the adapter does not call notifyDataSetChanged itself.
     */
    public void setData(List<CodeBindCheckBean> list) {
        mList = list;
    }

    public void setCodeBindClickListener(OnCodeBindViewClickListener l) {
        mListener = l;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CodeBindCheckBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_code_bind_check_list, null);
            holder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_info);
            holder.llButtons = (LinearLayout) convertView.findViewById(R.id.rl_btn);
            holder.checkTypeText = (TextView) convertView.findViewById(R.id.tv_check_type);
            holder.checkCodeText = (TextView) convertView.findViewById(R.id.tv_check_code);
            holder.checkTimeText = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.bindButton = (TextView) convertView.findViewById(R.id.btn_bind);
            holder.changeButton = (TextView) convertView.findViewById(R.id.btn_change);
            holder.revokeButton = (TextView) convertView.findViewById(R.id.btn_revoke);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //refresh data..
        CodeBindCheckBean data = getItem(position);
        holder.checkTypeText.setText("核销类型: "+getCheckTypeName(data.getType()));
        holder.checkTimeText.setText("核销时间: "+Utils.formatDate(data.getCtime(), "yyyy/MM/dd HH:mm:ss"));
        holder.checkCodeText.setText("订单号: "+data.getOrderNo());
        // The listeners are set again on every bind, so each one captures the current position
        // rather than the position of the row the view was first inflated for.
        holder.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position);
            }
        });
        holder.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBtnClick(position,1);
            }
        });
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBtnClick(position,2);
            }
        });
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onBtnClick(position,3);
            }
        });
        // The bind status decides the buttons: 2 hides bind, 0 hides change, and any other status
        // such as 1 shows both.
        if (mPage == 1){
            holder.llButtons.setVisibility(View.VISIBLE);
            if (data.getBindStatus() == 2) {
                holder.bindButton.setVisibility(View.GONE);
            } else {
                holder.bindButton.setVisibility(View.VISIBLE);
            }

            if (data.getBindStatus() == 0) {
                holder.changeButton.setVisibility(View.GONE);
            } else {
                holder.changeButton.setVisibility(View.VISIBLE);
            }

            // Revoke is offered only for type codes 3, 4 and 5; every other type hides it.
            if (data.getType() == CheckEnum.DOUYIN.checkType || data.getType() == CheckEnum.KUAISHOU.checkType || data.getType() == CheckEnum.MEITUAN.checkType) {
                holder.revokeButton.setVisibility(View.VISIBLE);
            } else {
                holder.revokeButton.setVisibility(View.GONE);
            }

        } else if (mPage == 2) {
            // On page 2 the whole button bar is hidden, so the per-button visibility is not
            // touched.
            holder.llButtons.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout llInfo;
        LinearLayout llButtons;
        TextView checkTypeText;
        TextView checkCodeText;
        TextView checkTimeText;
        TextView bindButton;
        TextView changeButton;
        TextView revokeButton;
    }

    /**
     * Maps each numeric type code from 0 to 7 to the label shown in the row.
     */
    enum CheckEnum {
        YOUBI("优币",0),
        GOODS("商品",1),
        EXCHANGE("兑换券",2),
        DOUYIN("抖音",3),
        KUAISHOU("快手",4),
        MEITUAN("美团",5),
        SAOMAQUANPIAO("扫码全票",6),
        SAOMAPEITONGPIAO("扫码陪同票",7);
        public String name;
        public Integer checkType;
        private CheckEnum(String name, Integer checkType) {
            this.name = name;
            this.checkType = checkType;
        }
    }

    /**
     * Scans every enum constant and returns the label whose code matches; a null or unknown code
     * gives an empty string, so the row shows only the prefix.
     */
    private String getCheckTypeName(Integer checkType) {
        String name = "";
        if (checkType != null) {
            for(CheckEnum e : CheckEnum.values()) {
                if(e.checkType == checkType) {
                    name = e.name;
                }
            }
        }
        return name;
    }

}
