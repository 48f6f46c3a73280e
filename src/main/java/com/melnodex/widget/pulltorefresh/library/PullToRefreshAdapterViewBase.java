/*
 * Adds list behaviour to the pull container: pull readiness comes from the list's scroll position,
 * and scroll events drive a last-item signal for page loading. onScroll detects when the last item
 * becomes visible. notifyLastItemVisible then calls the listener only if a listener is set, more
 * pages remain, no page load is pending and no refresh is running. After calling it, it marks a
 * load as pending until onLoadComplete clears it.
 */
package com.melnodex.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 列表的下拉刷新容器, 另有滑到最后一项的监听(分页加载)
 * 最后一项出现时通知一次, 然后等onLoadComplete(hasMore); hasMore为false时不再通知
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;
    private boolean mHasMore = true;
    private boolean mLoadingMore;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // For a list whose setOnScrollListener wraps its argument with chainScrollListener, as
        // PullToRefreshListView's list does, this installs the wrapper with no caller listener.
        // The container therefore receives scroll events from the start.
        getRefreshableView().setOnScrollListener(null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(null);
    }

    /**
     * 列表的滚动监听: 先交给本容器, 再交给调用者设置的监听.
     * 子类的列表在setOnScrollListener中用它包装, 调用者给列表设置滚动监听后分页仍然有效
     */
    protected AbsListView.OnScrollListener chainScrollListener(final AbsListView.OnScrollListener listener) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PullToRefreshAdapterViewBase.this.onScrollStateChanged(view, scrollState);
                if (listener != null) listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                PullToRefreshAdapterViewBase.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (listener != null) listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * 一页加载完成
     *
     * @param hasMore 还有下一页
     */
    public final void onLoadComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 8, 5 visible and 13 in total gives 13 >= 13, so the last item is
        // visible. An empty list never counts.
        boolean lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Only the change from hidden to visible notifies, not every scroll frame while the last
        // item stays on screen.
        if (lastItemVisible && !mLastItemVisible) {
            notifyLastItemVisible();
        }
        mLastItemVisible = lastItemVisible;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stopping with the last item on screen notifies again, so a new page can start after
        // onLoadComplete(true) even if the user never scrolled away. The checks in
        // notifyLastItemVisible block duplicates.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
            notifyLastItemVisible();
        }
    }

    private void notifyLastItemVisible() {
        if (mOnLastItemVisibleListener != null && mHasMore && !mLoadingMore && !isRefreshing()) {
            // The flag is set before the call, so a scroll event caused by the listener cannot
            // start a second load.
            mLoadingMore = true;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // An unset or empty adapter, or a list with no children yet, counts as being at the top,
        // so it can still be pulled.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // 列表的头部(如PullToRefreshListView的提示栏)高度可为0, 第一条数据在顶部也算到顶
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        // Example: with one header view, a first visible position of 0 or 1 counts as the top,
        // provided the first child's top is not above the top padding.
        return list.getFirstVisiblePosition() <= headers && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // For a ListView with headers, getAdapter() wraps the data with its headers, so getCount()
        // and getLastVisiblePosition() use the same positions.
        return list.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
