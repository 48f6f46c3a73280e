package cn.lanmeto.assistant.listener;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lanmeto.assistant.utils.DateSectionUtils;

/**
 * Keeps a floating date header in step with a list's scroll position, using the adapter's section
 * lookup and DateSectionUtils.dateFormat.
 */
public class DateSectionScrollerListener implements AbsListView.OnScrollListener {

	private View sortLayout;
	private TextView sortTime;
	private DateSectionUtils.DateSectionIndexer mAdapter;

	public DateSectionScrollerListener(View sortLayout, TextView sortTime, DateSectionUtils.DateSectionIndexer adapter) {
		super();
		this.sortLayout = sortLayout;
		this.sortTime = sortTime;
		this.mAdapter = adapter;
	}

	/**
	 * Scroll state is ignored; only the position passed to onScroll matters.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		// At the top of the list the header is hidden. Otherwise it shows the section date of the
		// item before the first visible one; for example, first visible 5 looks up position 4.
		if (firstVisibleItem == 0) {
			sortLayout.setVisibility(View.GONE);
		} else {
			sortLayout.setVisibility(View.VISIBLE);
            long mSectionTime = mAdapter.getDateSectionForPosition(firstVisibleItem - 1);
            sortTime.setText(DateSectionUtils.dateFormat.format(mSectionTime));
		}
	}

}
