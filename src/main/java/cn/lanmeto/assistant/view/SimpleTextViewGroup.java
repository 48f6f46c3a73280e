/*
 * Turns the children of an inflated layout into a single-choice group of tabs and reports
 * selection changes to a listener. The constructor wraps each TextView, LinearLayout or
 * RelativeLayout child as one item in mViewList. initTextViewGroup must run next: it assigns ids,
 * sets texts, stores each item's position as its tag and applies the first selection. After that,
 * clicks and setSelected compare ids with items, track the current position in mIdx and mark the
 * selected and unselected views. The optional OnViewChangedCallback is told about every view that
 * changes.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选中的文本视图组
 */
public class SimpleTextViewGroup extends LinearLayout implements
		View.OnClickListener {

	public interface OnSimpleTextViewGroupListener {
		void onTextViewSelected(int idx, int id);

		void onTextViewUnSelected(int idx, int id);
	}

	private Context mContext;
	private OnSimpleTextViewGroupListener listener;

	private List<View[]> mViewList; // 每项: 第一个为容器视图, 其余为其子视图

	private OnViewChangedCallback viewCallback;
	/**
	 * Holds the position of the currently selected item, or -1 when none is selected.
	 */
	private int mIdx = -1;

	/**
	 * 需要获取子视图改变的时候,设置callback
	 * 
	 * @param viewCallback
	 */
	public void setOnViewChangedCallback(OnViewChangedCallback viewCallback) {
		this.viewCallback = viewCallback;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SimpleTextViewGroup(Context context) {
		super(context);
		this.mContext = context;
		initView(null);
	}

	public SimpleTextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.customview);
		ViewGroup viewGroup = initLayout(typedArray);
		typedArray.recycle();
		initView(viewGroup);
	}

	private ViewGroup initLayout(TypedArray typedArray) {
		int linearId = typedArray.getResourceId(1, 0);
		LinearLayout linearView = (LinearLayout) inflate(mContext, linearId,
				this);
		// inflate with this as the root returns this, so child 0 is the top view of the inflated
		// layout. Its children become the group's items.
		return (ViewGroup) linearView.getChildAt(0);
	}

	/**
	 * 初始化子视图
	 */
	private void initView(ViewGroup view) {
		mViewList = new ArrayList<View[]>();
		if (view == null)
			return;
		// Children of any other type get no click listener and no entry, so positions in mViewList
		// count only the three accepted kinds.
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child instanceof TextView) {
				child.setOnClickListener(this);
				mViewList.add(new View[] { child });
			} else if (child instanceof LinearLayout) {
				child.setOnClickListener(this);
				// 转化为textView
				mViewList.add(getSubTextView((ViewGroup) child));
			} else if (child instanceof RelativeLayout) {
				child.setOnClickListener(this);
				// 转化为textView
				mViewList.add(getSubTextView((ViewGroup) child));
			}

		}
	}

	/**
	 * 将容器及其子视图转为数组 { view0=容器, view1=子视图,...}
	 */
	private View[] getSubTextView(ViewGroup relative) {
		View[] res = new View[1 + relative.getChildCount()];
		res[0] = relative;
		for (int i = 0; i < relative.getChildCount(); i++) {
			res[1 + i] = relative.getChildAt(i);
		}
		return res;
	}

	/**
	 * 初始化textView内容
	 * 
	 * @param ids
	 *            对应ID
	 * @param texts
	 *            tab的名称
	 * @param selectIdx
	 *            选中项的id
	 * @param listener
	 */
	public void initTextViewGroup(List<Integer> ids, List<String> texts,
			int selectIdx, OnSimpleTextViewGroupListener listener) {
		assertValidate(ids, texts);
		this.listener = listener;
		for (int i = 0; i < mViewList.size(); i++) {
			View[] views = mViewList.get(i);
			View view = views[0];
			// assertValidate only prints a mismatch. The loop still reads ids by position, so ids
			// must have at least as many entries as mViewList.
			if (ids != null)
				view.setId(ids.get(i));
			if (texts != null && texts.size() != 0 && texts.size() > i) // 文字可以忽略
				this.setText(views, texts.get(i));
			// setSelected reads this Integer tag back as the item's position, so it must not be
			// called before this method has run.
			view.setTag(i);
			// selectIdx is matched against the item's id, not its position. With mIdx still -1,
			// the match is selected and the listener is notified.
			if (selectIdx == views[0].getId()) {
				onViewSelected(i, mIdx, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		setSelected(v.getId());
	}

	/**
	 * 设置文本
	 * 
	 * @param id
	 * @param text
	 */
	public void setText(int id, String text) {
		for (View[] views : mViewList) {
			if (views[0].getId() == id) {
				setText(views, text);
			}
		}
	}

	private void setText(View[] views, String text) {
		for (View subView : views) {
			if (subView instanceof TextView && ingoreText(subView))
				((TextView) subView).setText(text);
		}
	}

	private boolean ingoreText(View subView) {
		// Returns true when the view has no tag or the tag "NoText", and text is written only
		// then. After initTextViewGroup, a bare TextView item carries its Integer position tag, so
		// later setText calls no longer change it.
		return (subView.getTag() == null) || subView.getTag().equals("NoText");
	}

	public void assertValidate(List<Integer> ids, List<String> texts) {
		try {
			if (mViewList == null || mViewList.size() == 0)
				throw new Exception("子视图为空");
			if (ids != null && texts != null) { // 两者都存在的情况下验证
				if (mViewList.size() != ids.size()
						|| mViewList.size() != texts.size())
					throw new Exception("子视图数量与id的数量不符合");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setSelected(int id) {
		setSelected(id, false);
	}

	/**
	 * selected的显示 设置的时候选中每一个
	 * 
	 * @param id
	 * @param silent
	 */
	public void setSelected(int id, boolean silent) {
		if (id == View.NO_ID)
			return;
		// Remembers the old position and clears mIdx, so that mIdx ends up set only if some item
		// matches. For example, going from position 1 to the id of position 2 unselects 1, selects
		// 2 and notifies both. The same id again changes nothing, and an unknown id unselects 1
		// and leaves mIdx at -1.
		int tagIdx = mIdx;
		mIdx = -1;

		for (View[] subViews : mViewList) {
			int idx = (Integer) subViews[0].getTag();
			if (subViews[0].getId() == id) {
				onViewSelected(idx, tagIdx, silent);
			} else {
				onViewUnSelected(idx, tagIdx, silent);
			}
		}
	}

	/**
	 * 选中改变
	 * 
	 * @param idx
	 * @param tagIdx
	 *            if==tagIdx
	 * @param silent
	 */
	private void onViewSelected(int idx, int tagIdx, boolean silent) {

		// A repeated selection only restores mIdx, so the listener is not called twice for the
		// same item.
		if (idx == tagIdx) { // 如果已经是对应的,那么不做切换
			mIdx = idx;
			return;
		}
		View[] views = mViewList.get(idx);
		setSelected(views, true);
		if (!silent) // 静默选中
			listener.onTextViewSelected(idx, views[0].getId());
		mIdx = idx;
	}

	private void onViewUnSelected(int idx, int tagIdx, boolean silent) {
		// Only the previously selected item is cleared and reported; all other items are left
		// alone.
		if (idx != tagIdx)
			return;
		View[] views = mViewList.get(idx);
		setSelected(views, false);
		if (!silent)
			listener.onTextViewUnSelected(idx, views[0].getId());
	}

	/**
	 * 设置一组视图的选中状态
	 * 
	 * @param views
	 * @param flag
	 */
	private void setSelected(View[] views, boolean flag) {
		for (View view : views) {
			// The container and each of its direct children are flagged, and the callback fires
			// once per view.
			view.setSelected(flag);
			if (viewCallback != null)
				viewCallback.viewCallbackWhenChanged(flag, view);
		}

	}

	/**
	 * 子视图在模块发生变化的时候
	 * 
	 * 
	 */
	public interface OnViewChangedCallback {
		void viewCallbackWhenChanged(boolean select, View currentSelectView);
	}

	/**
	 * 获取相关的id
	 * 
	 * @param idx
	 * @return
	 */
	public int getIdByIdx(int idx) {
		if (mViewList != null && mViewList.size() > idx) {
			return mViewList.get(idx)[0].getId();
		}
		// -1 equals View.NO_ID, so passing an out-of-range result to setSelected does nothing.
		return -1;
	}
}
