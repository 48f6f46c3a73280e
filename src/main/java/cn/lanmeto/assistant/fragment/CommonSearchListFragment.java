/*
 * Base for searchable paged lists. A subclass supplies getList, which sends the request with this
 * as listener, and toList, which copies a response page into dataList. A refresh, or a search from
 * CommonSearchView, resets currentPage to 1 and clears isLoadingMore. onSuccess then empties
 * dataList before toList adds the first page, while a load-more appends. After each success,
 * onLastPageReached shows the rows. Errors are shown as a toast and passed on with the current row
 * count.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.ResponseErrorMessage;
import cn.lanmeto.assistant.view.CommonSearchView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 公共查询列表片段父类
 */
public abstract class CommonSearchListFragment<T> extends BasePRListFragment implements ApiRequestListener, CommonSearchView.OnCommonSearchListener {


    protected CommonSearchView searchView;

    /**
     * Never assigned here; a subclass must set it before the first response arrives, since
     * onSuccess and onError both use it.
     */
    protected List<T> dataList;
    protected MyApplication app;
    /**
     * Can be set through setAstMoble before the fragment is attached.
     */
    protected String astMobile;

    public void setAstMoble(String mobile) {
        this.astMobile = mobile;
    }

    protected View rootView;

    /**
     * Stays null until the first search, then holds the last submitted text, which may be empty.
     */
    protected String keyword = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        // The cast needs the app's Application class to be MyApplication.
        app = (MyApplication) getActivity().getApplication();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestRefreshData();
    }


    protected void initListView(View view) {
        // No refresh listener is passed here, unlike CommonListFragment.
        initRefreshList(view, R.id.id_common_list, null);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        searchView = (CommonSearchView) view.findViewById(R.id.id_common_search);
        searchView.setOnCommonSearchListLinstener(this);
    }


    @Override
    protected void requestRefreshData() {
        // With isLoadingMore false, onSuccess clears dataList, so a refresh replaces the rows
        // instead of adding to them.
        isLoadingMore = false;
        currentPage = 1;
        showProgressDialog();
        getList();
    }

    @Override
    protected void loadData(boolean initOrRefresh) {
        // A refresh goes through requestRefreshData; here only the next page is requested.
        if (initOrRefresh) return;
        showProgressDialog();
        getList();
    }


    @Override
    public void onSuccess(AppApi.Action method, Object resultObj) {
        if (!isAdded()) return;
        hideProgressDialog();
        // resultObj must be a BaseResponsePageObj, or this cast throws.
        PageResult pageResult = ((BaseResponsePageObj) resultObj).getPage();
        if (!isLoadingMore) this.dataList.clear();
        toList(pageResult);
        onLastPageReached();
    }


    /**
     * 将请求到的数据加入集合,在getList回调方法内执行
     *
     * @param object
     */
    public abstract void toList(Object object);

    /**
     * 请求数据列表接口,在baseFragment加载数据时回调
     */
    public abstract void getList();


    @Override
    public void onError(AppApi.Action method, int errorEvent, String message, Object resultObj) {
        // The dialog is hidden before the attach check, so it closes even when the fragment is
        // gone.
        hideProgressDialog();
        if (!isAdded()) return;
        toResponseError(null, message);
        onRefreshWhenError(dataList.size(), message);
    }


    /**
     * 异常处理
     *
     * @param responsePage 用于处理其他类型错误,若不能传则传Null
     * @param msg          用于兜底错误提示
     */
    public void toResponseError(BaseResponsePageObj responsePage, String msg) {
        ResponseErrorMessage responseErrorMessage = new ResponseErrorMessage();
        // A non-empty server message is preferred, and the server code is copied with it.
        // Otherwise msg is used and no code is set.
        if (responsePage != null && responsePage.getMessage() != null && !StringUtils.isEmpty(responsePage.getMessage().getMsg())) {
            responseErrorMessage.setMessage(responsePage.getMessage().getMsg());
            responseErrorMessage.setCode(responsePage.getCode());
        } else {
            responseErrorMessage.setMessage(msg);
        }
        ShowMessage.showToast(getActivity(), responseErrorMessage.getMessage());

        onRefreshWhenError(dataList.size(), responseErrorMessage);
    }

    @Override
    public void onSearchListener(String search) {
        // Any new text replaces the old keyword and restarts from page 1.
        this.keyword = search;
        requestRefreshData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * searchView exists only after initListView, so these setters must not be called earlier.
     */
    public void setMaxLengthAndHint(int maxLength, String hint) {
        searchView.setMaxLengthAndHint(maxLength, hint);
    }

    public void setSearchType(int searchType) {
        searchView.setSearchType(searchType);
    }

}
