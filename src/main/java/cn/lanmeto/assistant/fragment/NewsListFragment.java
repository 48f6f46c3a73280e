/*
 * Shows the news list page by page on top of CommonListFragment. fetchData requests the page held
 * in currentPage. A reply takes the page number and total pages from the server and appends the
 * results to items. Clicking a row marks it read both locally and on the server, and opens its uv
 * link unless it is a group-buying notification.
 */
package cn.lanmeto.assistant.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.CommonListAdapter;
import cn.lanmeto.assistant.adapter.NewsListAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.bean.NewsInfo;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.StringUtils;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;

public class NewsListFragment extends CommonListFragment<NewsInfo> implements AdapterView.OnItemClickListener {

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        emptyText.setText("暂无数据哦");
        // BOTH enables pull-down to refresh and pull-up to load more.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnItemClickListener(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    protected void fetchData() {
        HashMap<String, Object> params = new HashMap<>();
        // The page requested is whatever currentPage holds at call time.
        params.put("pageNo", this.currentPage);
        AppApi.getNewsList(this.activityContext, this, params);
    }

    @Override
    protected CommonListAdapter<NewsInfo> createAdapter() {
        return new NewsListAdapter(activityContext);
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onSuccess(AppApi.Action action, Object responseData) {
        // The base class handles the reply first, and the news-specific parsing follows.
        super.onSuccess(action, responseData);
        switch (action) {
            case API_SP_GET_NEWS_LIST_FORM:
                BaseResponsePageObj<NewsInfo, Object> page = (BaseResponsePageObj<NewsInfo, Object>) responseData;
                // A reply without a page or a result list goes down the error path, passing the
                // current item count.
                if (page.getPage() == null || page.getPage().getResult()==null) {
                    this.onRefreshWhenError(this.items.size(), responseData);
                } else {
                    // The page number and page count come from the answer; later pages are appended.
                    currentPage = page.getPage().getPageNo();
                    totalPage = page.getPage().getTotalPages();
                    this.items.addAll(page.getPage().getResult());
                    // Called after the counters are updated, so it sees the new currentPage and
                    // totalPage.
                    this.onLastPageReached();
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object responseData) {
        super.onError(action, errorCode, errorMsg, responseData);
        // The switch is empty, so all error handling is done by the base class.
        switch (action) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsInfo model = (NewsInfo) this.adapter.getItem((int) id);
        // The row is marked read and redrawn immediately, without waiting for the server call
        // below.
        model.setRead(true);
        this.adapter.notifyDataSetChanged();
        if (!StringUtils.isEmpty(model.getUv()) && !model.getUv().startsWith("uvasst://groupbuying_notification")) {//拼团的超链接不处理
            NativeView.startActivityByUv(activityContext, model.getUv());
        }

        // The read state is reported for every click, whether or not a link was opened.
        AppApi.setNewsItemRead(activityContext, this, model.getId());
    }
}
