/*
 * Base for paged lists on a PullToRefreshListView. A subclass calls initRefreshList with its list
 * id and optionally a listener, then setAdapter, and optionally setLastItemVisibleListener to load
 * further pages on scroll. Pull-down calls requestRefreshData; pull-up or reaching the last item
 * advances currentPage and calls loadData, first toasting, clamping the page and calling
 * onLastPageReached when it passes totalPage. After each request the subclass reports back through
 * onRefreshWhenSuccess or onRefreshWhenError, which set the empty text, notify the adapter and end
 * the refresh through the FinishRefresh task.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.ViewUtils;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

/**
 * 是否支持下拉刷新和上拉加载更多抽象类
 */
public abstract class BasePRListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected Context activityContext;
    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected TextView emptyText;
    protected ImageView emptyImage;
    /**
     * Set only through setAdapter; onRefreshWhenSuccess and onRefreshWhenError call
     * notifyDataSetChanged on it, so setAdapter must run before either.
     */
    private BaseAdapter mAdapter;
    /**
     * Page counters start at 1; loadNextPage advances currentPage and clamps it at totalPage.
     */
    protected int currentPage = 1;
    protected int totalPage = 1;
    protected boolean loadMoreEnabled = false;  //"上拉加载更多"功能是否开启：默认为false
    /**
     * Set true by loadNextPage and never cleared in this class.
     */
    protected boolean isLoadingMore = false;  //当前是否加载更多过程中（网络加载更多过程中）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
    }

    //创建
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //初始化listview
    protected void initRefreshList(View view, int listViewResId, PullToRefreshBase.OnRefreshListener2<ListView> listener){
        // Must be called before the other list methods, since the list, the empty views and the
        // listener all hang off refreshListView.
        refreshListView = (PullToRefreshListView) view.findViewById(listViewResId);
        initListView();
        setRefreshListener(listener);
    }

    protected void initListView(){
        listView = refreshListView.getRefreshableView();
        // The empty view must contain emptyDataText and emptyDataImage, which are looked up by id
        // right after; the text starts invisible.
        listView.setEmptyView(ViewUtils.getLoadEmptyView(getActivity()));
        emptyText =(TextView) refreshListView.getRefreshableView().getEmptyView().findViewById(R.id.emptyDataText);
        emptyImage =(ImageView) refreshListView.getRefreshableView().getEmptyView().findViewById(R.id.emptyDataImage);
        emptyText.setVisibility(View.INVISIBLE);
    }

    //设置适配器
    public void setAdapter(BaseAdapter adapter){
        refreshListView.getRefreshableView().setAdapter(adapter);
        this.mAdapter = adapter;
    }

    //设置监听
    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> listener) {  //控制下拉刷新和下拉加载
        // A null listener makes this fragment handle pull-down and pull-up itself.
        if (listener == null) {
            refreshListView.setOnRefreshListener(this);
        } else {
            refreshListView.setOnRefreshListener(listener);
        }
    }
    public void setLastItemVisibleListener() {   //控制滑动加载下一页
        // Turns on the onLoadComplete calls made after each refresh.
        loadMoreEnabled = true;
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with totalPage 1 and currentPage 1, a single page or no data, nothing
                // loads; with totalPage 3 and currentPage 3 loadNextPage still runs, the page
                // becomes 4, is clamped back to 3, and the last-page branch fires.
                if ((totalPage == currentPage) && (totalPage == 1)) {  //也能是没数据
                } else {
                    loadNextPage();
                }
            }
        });
    }

    //刷新listview
    public void onRefreshList() {
        // Same steps as onFinishRefresh; onLoadComplete receives whether more pages remain, e.g.
        // page 2 of 3 gives true and page 3 of 3 gives false.
        new FinishRefresh().execute(new Void[0]);
        if (loadMoreEnabled) {
            refreshListView.onLoadComplete(currentPage < totalPage);
        }
    }

    //加载下一页
    private void loadNextPage() {
        // The page is advanced before the check, so isLastPage sees the page that would be
        // requested.
        currentPage += 1;
        boolean lastPage = false;
        if (isLastPage()) {
            onLastPageReached();
            lastPage = true;
        }
        isLoadingMore = true;
        // loadData still runs in the last-page case, with lastPage true and the page clamped to
        // totalPage.
        loadData(lastPage);
    }

    private boolean isLastPage() {
        // Example: currentPage 4 with totalPage 3 toasts, resets the page to 3 and returns true.
        if (currentPage > totalPage) {
            ShowMessage.ShowToast(activityContext, getString(R.string.refreshlist_lastpage));
            currentPage = totalPage;
            return true;
        }
        return false;
    }

    //------------------------------------------------抽象-----------------------------------------------------------
    //  请求数据
    protected abstract void requestRefreshData();
    //  加载数据
    protected abstract void loadData(boolean lastPage);
    //抽象到最后一页
    protected abstract void onLastPageReached();

    //--------------------------------------------------------------------------------------------------------------------------

    public void onRefreshWhenError(int code, Object result) {
        // A positive code keeps the current items on screen and only ends the refresh; zero or
        // negative shows the empty text and notifies the adapter first.
        if (code > 0) { // 响应错误，则不清空数据
            onFinishRefresh();
        } else {
            showEmptyText();
            mAdapter.notifyDataSetChanged();
            onFinishRefresh();
        }
    }

    public void onRefreshWhenSuccess(int total) {
        // A total of 0 shows the empty text; any other value hides it.
        if (total == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.INVISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        onFinishRefresh();

    }

    //刷新
    private void onFinishRefresh() {
        new FinishRefresh().execute(new Void[0]);
        if (loadMoreEnabled) {
            refreshListView.onLoadComplete(currentPage < totalPage);
        }
    }

    /**
     * Raw AsyncTask whose background step returns null, so its only effect is calling
     * onRefreshComplete from onPostExecute on the main thread, after the current call has
     * returned.
     */
    protected class FinishRefresh extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast to Void[] works because every execute call in this class passes new
            // Void[0].
            return refreshInBackground((Void[]) params);
        }

        protected Void refreshInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            finishRefresh((Void) result);
        }

        protected void finishRefresh(Void result) {
            refreshListView.onRefreshComplete();
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When the view is not actually refreshing, the labels are reset and the task only ends
        // the animation, with no data request.
        if (refreshView.isRefreshing()) {//下拉刷新
            refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_down_refresh));
            refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(activityContext.getString(R.string.pushlist_refresh_release));
            refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    activityContext.getString(R.string.pushlist_refreshing));
            // Hides the empty text and stops its animation while new data loads.
            resetEmptyView();
            requestRefreshData();
        } else {
            refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_refreshing));
            refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(activityContext.getString(R.string.pushlist_refreshing));
            refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    activityContext.getString(R.string.pushlist_refreshing));
            new FinishRefresh().execute(new Void[0]);
        }
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.isRefreshing()) {//上拉加载
            refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_up_loading));
            refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(activityContext.getString(R.string.pushlist_loading_release));
            refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    activityContext.getString(R.string.pushlist_loading));
            resetEmptyView();
            // Pull-up reuses loadNextPage, so it follows the same clamping and last-page handling
            // as the last-item listener.
            loadNextPage();
        } else {
            refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_loading_release));
            refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(activityContext.getString(R.string.pushlist_loading_release));
            refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                    activityContext.getString(R.string.pushlist_loading_release));
            new FinishRefresh().execute(new Void[0]);
        }
    }

    //------------------------------------------------数据界面动画-----------------------------------------------------------

    // 停止无数据动画并隐藏提示文字
    protected void resetEmptyView() {
        // The cast expects the image background to be an AnimationDrawable or null; once stopped,
        // the background is removed.
        AnimationDrawable anim = ((AnimationDrawable) emptyImage.getBackground());
        if (anim != null && anim.isRunning()) {
            anim.stop();
            emptyImage.setBackgroundDrawable(null);
        }
        emptyText.setVisibility(View.INVISIBLE);
    }

    protected void showEmptyText() {
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     *
     * 中部无数据 停止动画
     */
    public static void stopNoDataAnim(TextView emptyText, ImageView emptyImage) {
        // Static counterpart of resetEmptyView for callers holding their own empty views.
        AnimationDrawable anim = ((AnimationDrawable) emptyImage.getBackground());
        if (anim != null && anim.isRunning()) {
            anim.stop();
            emptyImage.setBackgroundDrawable(null);
        }
        emptyText.setVisibility(View.INVISIBLE);
    }

    /**
     * 中部无数据 显示提示文字
     */
    public static void startNoDataAnim(TextView emptyText, ImageView emptyImage) {
        // Only makes the text visible; the image is left unchanged.
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
