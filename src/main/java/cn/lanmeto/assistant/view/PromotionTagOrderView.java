/*
 * Shows a list of promotion order beans as tappable tags in a flow layout and keeps exactly one of
 * them selected. setData only stores the list, and notifyDataSetChanged must then be called to
 * rebuild the tags, which selects the first one. Each tag view carries a holder linking its text
 * view to its bean. Selection is kept both in the bean's selected flag and in the text view's
 * enabled state. Every selection, including the one made on rebuild, is reported to the registered
 * listener.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.bean.PromOrderListBean;

import java.util.ArrayList;
import java.util.List;

public class PromotionTagOrderView extends LinearLayout {

    private OnPromotionSelectedListener mListener;


    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private FlowLayout  flowLayout;
    /**
     * view的List
     */
    private List<View> mTagViewList;

    /**
     *  当前的数据list
     */
      private List<PromOrderListBean> mData;



    public PromotionTagOrderView(Context context) {
        super(context);
        mContext = context;
        initView(context);

    }

    public PromotionTagOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        initView(context);
    }

    /**
     * mContext must already be assigned before this call, because the inflater is taken from it.
     */
    private void initView(Context context) {
        flowLayout =new FlowLayout(context);
        mTagViewList = new ArrayList<View>();
        this.addView(flowLayout);
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public void setPromSelectedListener(OnPromotionSelectedListener mListener) {
        this.mListener = mListener;
    }


    public void setData(List<PromOrderListBean> data) {
        // Stores the list reference only; no tags change until notifyDataSetChanged is called.
        mData = data;
    }

    public List<PromOrderListBean> getData() {
        return mData;
    }

    private PromOrderListBean getItem(int position) {
        return mData.get(position);
    }


    public void notifyDataSetChanged() {
        // Old tags and views are discarded first, so a rebuild never duplicates them; a null list
        // leaves the view empty.
        flowLayout.removeAllViews();
        mTagViewList.clear();
        if (mData == null) return;
        final int len = mData.size();
        for (int i = 0; i < len; i++) {
            View mTagView = getTagView(i);
            addTagView(mTagView);
            mTagViewList.add(mTagView);
        }
        // A rebuild always resets the selection to the first tag, whatever flags the beans held
        // before.
        setSelectedTagView(0);
    }

    private void setSelectedTagView(int tag) {


        // Clears every selected bean and disables its text, so at most one tag stays selected. For
        // example, with tags 0 to 2 and tag 1 selected, tapping tag 2 deselects tag 1, then
        // selects tag 2 and reports bean 2.
        for (int i = 0; i < mTagViewList.size(); i++) {
            ViewHolder holder = (ViewHolder) mTagViewList.get(i).getTag();
            PromOrderListBean bean = holder.promOrder;
            if (bean.isSelected()) {
                bean.setSelected(false);
                holder.tagText.setEnabled(false);
            }
        }

        ViewHolder holder = (ViewHolder) mTagViewList.get(tag).getTag();
        PromOrderListBean bean = holder.promOrder;

        // Tapping the tag that is already selected still notifies the listener: the loop above
        // cleared its flag, so it is set again here.
        if (!bean.isSelected()) {
            bean.setSelected(true);
            holder.tagText.setEnabled(bean.isSelected());
        }

        if (mListener!=null){
            mListener.onPromotionSelected(bean);
        }
    }

    private void addTagView(final View view) {
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-independent units.
        layoutParams.rightMargin = 15;
        layoutParams.topMargin = 15;
        flowLayout.addView(view, layoutParams);
    }


    private View getTagView(final int position) {
        // The view is inflated against flowLayout but not attached; addTagView adds it later with
        // its own margin params.
        View view = mLayoutInflater.inflate(R.layout.item_promotion_tag, flowLayout, false);
        TextView tvTagView = (TextView) view.findViewById(R.id.tvTagView);
        PromOrderListBean bean = getItem(position);
        ViewHolder holder = new ViewHolder();
        holder.tagText = tvTagView;
        holder.promOrder = bean;
        tvTagView.setText(bean.getPromInfo().getName());
        view.setTag(holder);
        // Each listener captures its own position, which matches the view's index in mTagViewList
        // because tags are added in list order.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //view 页面有变化
                setSelectedTagView(position);

            }
        });

        return view;
    }



    private static class ViewHolder {
        public TextView tagText;
        public PromOrderListBean promOrder;
    }


    public interface OnPromotionSelectedListener {
        void onPromotionSelected(PromOrderListBean orderBean);
    }

}
