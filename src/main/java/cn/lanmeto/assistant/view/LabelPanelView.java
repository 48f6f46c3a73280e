/*
 * Lays out label views produced by a LabelPanelAdapter as a vertical stack of horizontal rows. A
 * new row starts whenever the next label's measured width would push past the screen width minus
 * margins, and building stops after mMaxLine rows. A click on a label goes through the current
 * selection model (multi-select with an optional cap by default, or single-select), which updates
 * the view's selected state and the adapter, then reports to OnLabelPanelSelected. Callers set the
 * adapter and its data, then call notifyDataSetChanged. initView casts this view's layout params
 * to MarginLayoutParams, so the panel must already be attached to a parent.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊标签View
 */
public class LabelPanelView extends LinearLayout {

	private Context mContext;
	private LabelPanelAdapter mAdapter;
	private LayoutInflater mInflater;

	private int mViewLen;
	private int mLinerMargin;
	private int mMargin;
	/**
	 * -1 means no row limit, because the row counter starts at 1 and only grows, so it never
	 * equals -1.
	 */
	private int mMaxLine = -1;
	private boolean mIsEnable = true;
	/**
	 * Becomes false when a rebuild stops at the row limit, letting callers know some labels were
	 * left out.
	 */
	private boolean isShowAll = true;

	private SelectModel selectModel;

	private List<View> mViewList;

	private OnLabelPanelSelected mListener;

	public LabelPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		selectModel = new MultiSelectModel();
		mViewList = new ArrayList<View>();
	}

	public LabelPanelView(Context context) {
		super(context);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		selectModel = new MultiSelectModel();
		mViewList = new ArrayList<View>();
	}
	
	/**
	 * Takes effect only on labels built by the next notifyDataSetChanged. Disabled labels get no
	 * click listener.
	 */
	public void isEnable(boolean isEnable){
		this.mIsEnable = isEnable;
	}

	public void setMaxLine(int count) {
		mMaxLine = count;
	}

	/**
	 * Replacing the model drops any remembered selection; the adapter's own select flags are kept.
	 */
	public void setSingleSelected(OnLabelPanelSelected listener) {
		this.mListener = listener;
		selectModel = new SingleSelectModel();
	}
	
	/**
	 * -1, or an index at or past the number of laid-out labels, is ignored, which also covers
	 * labels cut by the row limit. The click is posted so it runs after layout and goes through
	 * LabelClick, so the listener is notified.
	 */
	public void setSelectedItem(int position){
		if(mViewList.size() <= position || position == -1)
			return;
		final View v = mViewList.get(position);
		v.post(new Runnable() {
			@Override
			public void run() {
				v.performClick();
			}
		});
	}

	/**
	 * A maxCount of -1 means no cap.
	 */
	public void setMultiSelected(OnLabelPanelSelected listener, int maxCount) {
		this.mListener = listener;
		MultiSelectModel multiSelectModel = new MultiSelectModel();
		multiSelectModel.mMaxSelectCount = maxCount;
		selectModel = multiSelectModel;
	}

	public void setAdapter(LabelPanelAdapter adapter) {
		this.mAdapter = adapter;
	}

	public void setData(List<?> data) {
		mAdapter.setData(data);
	}

	public boolean isShowAll() {
		return isShowAll;
	}

	public LabelPanelAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Returns without rebuilding when the adapter has no data. An adapter must already be set.
	 */
	public void notifyDataSetChanged() {
		if (mAdapter.getData() == null)
			return;
		initView();
		loadView();
	}

	private void initView() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Row width is checked against the default display's width, not this view's measured
		// width.
		mViewLen = wm.getDefaultDisplay().getWidth();
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) LabelPanelView.this
				.getLayoutParams();
		mMargin = layoutParams.leftMargin + layoutParams.rightMargin;
	}

	private void loadView() {
		this.removeAllViews();
		mViewList.clear();
		isShowAll = true;
		LinearLayout linerView = getLinerView();
		for (int index = 0, linerIndex = 0; index < mAdapter.getCount(); index++) {
			View tabView = getTabView(linerView, index);
			// When the label does not fit, the current row is committed first. If that reaches the
			// row limit, the method returns, and this label and all later ones are never added.
			if (true == isEnough(index, linerView, tabView)) {
				addView(linerView);
				linerIndex++;
				if (isLoadLinerFinish(linerIndex, index, mAdapter.getCount()))
					return;
				linerView = getLinerView();
			}
			linerView.addView(tabView);
			mViewList.add(tabView);
			// The last row has to be added here, because the overflow branch above only commits a
			// row when a later label fails to fit.
			if (mAdapter.isLast(index))
				addView(linerView);
		}
	}

	private LinearLayout getLinerView() {
		LinearLayout linerView = mAdapter.getLinerView(mInflater, this);
		LinearLayout.LayoutParams linerViewparams = (LinearLayout.LayoutParams) linerView
				.getLayoutParams();
		// Each new row refreshes mLinerMargin from its own params, so rows may have different
		// margins.
		mLinerMargin = linerViewparams.leftMargin + linerViewparams.rightMargin;
		return linerView;
	}

	private View getTabView(LinearLayout linerView, int index) {
		View tabView = mAdapter.getView(mInflater, linerView, index);
		tabView.setEnabled(mIsEnable);
		if(mIsEnable){
			selectModel.onRefresh(index, tabView);
			tabView.setOnClickListener(new LabelClick(index));
		}
		return tabView;
	}

	private boolean isLoadLinerFinish(int linerIndex, int index,
			int listLength) {
		if (linerIndex == mMaxLine) {
			if (index < mAdapter.getCount())
				isShowAll = false;
			return true;
		}
		return false;
	}

	private boolean isEnough(int index, LinearLayout linerView, View tabView) {
		int curViewMargin = initViewMargin(tabView);
		int curViewLen = getViewLen(tabView);
		int oldViewLen = getViewLen(linerView);
		// For example, with a 1080 screen, panel margins 20+20, row margins 0, a 900-wide row, and
		// a 120-wide label with a right margin of 10, the total is 40+0+900+120+10=1070, so the
		// label fits. A 140-wide label gives 1090 and starts a new row.
		if (mMargin + mLinerMargin + oldViewLen + curViewLen + curViewMargin > mViewLen) {
			return true;
		}
		return false;
	}

	private int initViewMargin(View view) {
		// Only the right margin is counted, and the cast requires LinearLayout params on the
		// label.
		LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		return viewParams.rightMargin;
	}

	private int getViewLen(View view) {
		// A spec of 0 is UNSPECIFIED, so this measures the width the view wants, whatever its
		// parent's size.
		view.measure(0, 0);
		return view.getMeasuredWidth();
	}

	private abstract class SelectModel {
		public abstract int onClick(int position, View view);

		public void onRefresh(int index, View tabView) {
		}

		protected void applySelection(int index, View view, boolean isSelected) {
			view.setSelected(isSelected);
			mAdapter.setSelect(index, isSelected);
		}
	}

	private class MultiSelectModel extends SelectModel {
		private int mSelectCount = 0;
		public int mMaxSelectCount = -1;

		@Override
		public void onRefresh(int index, View tabView) {
			// Recounts on the first label only, so every rebuild resyncs the count with the
			// adapter's select flags.
			if (index == 0) {
				mSelectCount = 0;
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (mAdapter.isSelect(i))
						mSelectCount++;
				}
			}
		}

		@Override
		public int onClick(int index, View view) {
			// Deselecting is always allowed. Selecting is refused while at the cap; for example,
			// with a cap of 2 and 2 selected, it returns -1 and changes nothing.
			if (view.isSelected()) {
				mSelectCount--;
				applySelection(index, view, !view.isSelected());
				return index;
			}
			if(mMaxSelectCount == -1 || (mSelectCount + 1) <= mMaxSelectCount){
				mSelectCount++;
				applySelection(index, view, !view.isSelected());
				return index;
			}
			return -1;
		}
	}

	private class SingleSelectModel extends SelectModel {
		private int lastPositon = -1;
		private View lastView = null;
		@Override
		public int onClick(int index, View view) {
			// Tapping the selected label again toggles it off and returns -1, so the listener
			// receives a null item.
			if (lastPositon == index) {
				applySelection(lastPositon, lastView, !lastView.isSelected());
				lastPositon = -1;
				lastView = null;
				return -1;
			}
			if (lastPositon != -1 && lastView != null)
				applySelection(lastPositon, lastView, false);
			applySelection(index, view, true);
			this.lastPositon = index;
			this.lastView = view;
			return index;
		}

		@Override
		public void onRefresh(int index, View tabView) {
			// After a rebuild, repoints lastView at the new view for the remembered index, so
			// later deselection updates the view on screen.
			if (lastPositon == index) {
				lastView = tabView;
			}
		}
	}

	private class LabelClick implements View.OnClickListener {
		private int position;

		public LabelClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// On a refused or deselecting click, retPosition is -1 and the listener gets a null
			// item with position -1.
			int retPosition = selectModel.onClick(position, v);
			if (mListener == null)
				return;
			mListener.onLabelPanelSelected(v,
					retPosition == -1 ? null : mAdapter.getItem(retPosition), retPosition);
		}
	}

	public static interface OnLabelPanelSelected {
		void onLabelPanelSelected(View v, Object object, int position);
	}

	public static abstract class LabelPanelAdapter<T> {

		private List<T> data;

		public boolean isLast(int position) {
			return (getCount() - 1 == position);
		}

		public abstract View getView(LayoutInflater inflater, LinearLayout root, int position);

		public abstract LinearLayout getLinerView(LayoutInflater inflater, ViewGroup viewGroup);

		public abstract boolean isSelect(int position);

		public abstract void setSelect(int position, boolean isSelected);

		public int getCount() {
			return data.size();
		}

		public T getItem(int index) {
			return data.get(index);
		}

		public void setData(List<T> data) {
			this.data = data;
		}

		public List<T> getData() {
			return data;
		}
	}
}
