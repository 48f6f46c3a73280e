/*
 * Shows a paged, pull-to-refresh list whose subclasses supply the adapter and the request. The
 * view is inflated first, and then the list and adapter are wired. Once the view exists, a first
 * refresh runs: it clears items, resets currentPage to 1 and calls fetchData. Pulling up calls
 * fetchData again without a reset, so pages pile up in the one shared items list. When the base
 * class reports the last page, items is pushed into the adapter. Errors report the current row
 * count along with the message.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.CommonListAdapter;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonListFragment<T> extends BasePRListFragment implements ApiRequestListener {

    protected CommonListAdapter<T> adapter;
    /**
     * Holds rows from every page fetched since the last refresh. Only requestRefreshData empties
     * it.
     */
    protected List<T> items = new ArrayList<>();

    protected abstract void fetchData();

    protected abstract CommonListAdapter<T> createAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must exist before initView, which looks up R.id.id_common_list inside it. A
        // layout returned by an overriding createView must therefore contain that id.
        View view = createView(inflater, container);
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after initView has set the adapter that the results will
        // feed.
        requestRefreshData();
    }


    protected void initView(View view) {
        initRefreshList(view, R.id.id_common_list, this);
        // BOTH turns on pull-down to refresh and pull-up to load more.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = createAdapter();
        setAdapter(adapter);
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // default layout, subclasses may override
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }


    @Override
    protected void requestRefreshData() {
        showProgressDialog();
        // Rows are cleared and the page is reset before fetchData, so the request asks for page 1
        // and the old rows are not kept alongside the new ones.
        items.clear();
        currentPage = 1;
        fetchData();
    }

    @Override
    protected void loadData(boolean initOrRefresh) {
        // A refresh is not handled here; it goes through requestRefreshData, which resets the page
        // first.
        if (initOrRefresh) return;
        fetchData();
    }

    @Override
    protected void onLastPageReached() {
        adapter.setmDatas(items);
        onRefreshWhenSuccess(items.size());
    }


    @Override
    public void onSuccess(AppApi.Action method, Object resultObj) {
        // Callbacks that arrive after the fragment is detached are dropped, so no dialog or view
        // is touched.
        if (!isAdded()) return;
        // Nothing here changes items; subclasses store the response rows.
        hideProgressDialog();
    }

    @Override
    public void onError(AppApi.Action method, int errorEvent, String message, Object resultObj) {
        if (!isAdded()) return;
        hideProgressDialog();
        onRefreshWhenError(items.size(), message);
    }
}
