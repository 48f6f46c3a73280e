/*
 * Shows a list of promotion beans as clickable tags inside a FlowLayout. Callers pass the list to
 * setData and then call notifyDataSetChanged, which builds one inflated tag per bean, records it
 * in mTagViewList and selects the first tag unless promotions are disabled. Each tag's click
 * handler goes through setSelectedTagView, which toggles that bean, clears the other selected
 * beans, shows selection as the enabled state of the tag text and reports the clicked bean to the
 * listener. The selected flag lives on the beans themselves, so the caller's list sees every
 * change.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.bean.PromReducesBean;
import com.melnodex.utils.ShowMessage;

import java.util.ArrayList;
import java.util.List;

public class PromotionTagView extends LinearLayout {
	private Context mContext;
	private List<PromReducesBean> mData;
	private OnPromotionSelectedListener mListener;
	/**
	 * Holds tag views in the same order as mData, so one position indexes both lists; it is
	 * cleared and refilled on every notifyDataSetChanged.
	 */
	private List<View> mTagViewList;
	/**
	 * When true, no tag is selected by default and clicks only show a toast. It is read at rebuild
	 * and click time, so set it before notifyDataSetChanged.
	 */
	private boolean isDisableProm=false;
	private FlowLayout flowLayout;
	private LayoutInflater mLayoutInflater;

	public PromotionTagView(Context context) {
		super(context);
		mContext = context;

		initView(mContext);
	}

	public PromotionTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(mContext);
	}

	/**
	 * Both constructors run this, so the FlowLayout is this view's only child and the tag list
	 * exists before any data arrives.
	 */
	private void initView(Context context) {
		flowLayout = new FlowLayout(context);
		mTagViewList = new ArrayList<View>();
		addView(flowLayout);
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setPromSelectedListener(OnPromotionSelectedListener listener) {
		mListener = listener;
	}

	public void setDisableProm(boolean isDisableProm) {
		this.isDisableProm = isDisableProm;
	}

	public interface OnPromotionSelectedListener {
		void onPromotionSelected(PromReducesBean bean);
	}

	/**
	 * Only stores the list; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public void setData(List<PromReducesBean> data) {
		mData = data;
	}

	public List<PromReducesBean> getData() {
		return mData;
	}

	private PromReducesBean getItem(int position) {
		return mData.get(position);
	}

	/**
	 * All tags are dropped first so repeated calls never duplicate them; a null list leaves the
	 * view empty.
	 */
	public void notifyDataSetChanged() {
		flowLayout.removeAllViews();
		mTagViewList.clear();

		if (mData == null) {
			return;
		}

		for (int i = 0; i < mData.size(); i++) {
			View tagView = getTagView(i);
			addTagView(tagView);
			mTagViewList.add(tagView);
		}
		if(!isDisableProm && !mTagViewList.isEmpty()){
			//默认选择活动优惠
			setSelectedTagView(0);
		}

	}

	/**
	 * Toggles the bean at position rather than forcing it on, then clears the flag and the enabled
	 * text of every other selected tag. The listener gets the clicked bean in both cases, so it
	 * must check isSelected to tell a pick from a clear.
	 */
	private void setSelectedTagView(int position) {
		View view = mTagViewList.get(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		PromReducesBean bean = holder.bean;
		if (!bean.isSelected()) {
			bean.setSelected(true);
		}else {
			bean.setSelected(false);
		}

		View tagText = holder.tagText;
		tagText.setEnabled(bean.isSelected());

		for (int j = 0; j < mTagViewList.size(); j++) {
			if (j == position) {
				continue;
			}
			View tagView = mTagViewList.get(j);
			ViewHolder viewHolder = (ViewHolder) tagView.getTag();
			PromReducesBean promReducesBean = viewHolder.bean;
			if (promReducesBean.isSelected()) {
				promReducesBean.setSelected(false);
				View tvTagText = viewHolder.tagText;
				tvTagText.setEnabled(false);
			}

		}

		if (mListener != null) {
			mListener.onPromotionSelected(bean);
		}
	}

	private void addTagView(View view) {
		MarginLayoutParams layoutParams = new MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, leaving 15 px to the right of and above each tag.
		layoutParams.rightMargin = 15;
		layoutParams.topMargin = 15;
		flowLayout.addView(view, layoutParams);
	}

	private View getTagView(final int position) {
		// Inflating against flowLayout without attaching lets the item layout resolve against its
		// parent; addTagView then attaches it with its own margins.
		View view = mLayoutInflater.inflate(R.layout.item_promotion_tag,
				flowLayout, false);
		TextView tagTextView = (TextView) view.findViewById(R.id.tvTagView);
		PromReducesBean item = getItem(position);

		ViewHolder holder = new ViewHolder();
		holder.tagText = tagTextView;
		holder.bean = item;
		
		tagTextView.setText(item.getName());

		view.setTag(holder);
		
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While promotions are disabled the click is refused with a toast, so the current
				// selection cannot change.
				if(isDisableProm){
					ShowMessage.ShowToast(mContext, "已选择活动, 不允许叠加使用!");
					return;
				}else{
					setSelectedTagView(position);
				}

			}
		});

		return view;
	}

	private static class ViewHolder {
		TextView tagText;
		PromReducesBean bean;
	}
}
