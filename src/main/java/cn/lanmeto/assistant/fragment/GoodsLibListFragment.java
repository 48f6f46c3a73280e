/*
 * Shows a paged, pull-to-refresh, swipeable list of goods-library items filtered by a status
 * value, and runs edit, single and batch actions on them through AppApi. requestGetData resets to
 * page 1, and getList sends pageNo, pageSize, status and the optional search name. onSuccess
 * appends each returned page to goodsList, and refreshListView pushes that list to the adapter,
 * the subclass tab title and the host callback. goodsList, pageNo and totalPages are shared by the
 * reload, paging and error paths. Subclasses set status before display, supply updateTitle and the
 * second swipe action, and batch actions pass through showConfirmDialog, which picks the API call
 * from the host's mCurMenu.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.GoodsLibActivity;
import cn.lanmeto.assistant.activity.GoodsLibEditActivity;
import cn.lanmeto.assistant.adapter.GoodsLibListAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.interfaces.GoodsLibListCallBack;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.ViewUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.GoodsLibSearchView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshSwipeExpandableListView;
import com.melnodex.widget.swipmenulistview.SwipeMenu;
import com.melnodex.widget.swipmenulistview.SwipeMenuCreator;
import com.melnodex.widget.swipmenulistview.SwipeMenuItem;
import com.melnodex.widget.swipmenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for every AppApi call it makes, for the search view and for both pull
 * directions, so all results come back through this class's own callbacks.
 */
public abstract class GoodsLibListFragment extends BaseFragment implements ApiRequestListener, GoodsLibSearchView.onGoodsLibSearch, PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
    protected GoodsLibListAdapter adapter;
    protected Context mContext;
    protected GoodsLibActivity activity;
    //控制状态 1:正常销售 0:已下架
    protected int status;
    protected PullToRefreshSwipeExpandableListView pullToRefreshList;
    protected SwipeMenuListView swipeListView;
    protected GoodsLibListCallBack callBack;

    /**
     * 选择的商品库ID
     */
    protected String selectedIds;

    /**
     * Sent as pageSize on every list request; pages are appended, so after n successful pages up
     * to n*100 items are held.
     */
    protected int pageSize = 100;

    /**
     * Reset to 1 by requestGetData, advanced by loadNextPage and overwritten by the page number in
     * each non-empty list response.
     */
    protected int pageNo = 1;

    /**
     * Changed only by a non-empty list response; loadNextPage compares against it to stop paging.
     */
    protected int totalPages = 1;

    protected View emptyView;

    protected TextView emptyText;

    protected TextView onlineTab;

    protected TextView offlineTab;

    protected EditText searchInput;

    protected GoodsLibSearchView searchView;

    /**
     * The one list handed to the adapter in initAdapter and refreshListView; reloads and list
     * errors clear it, and each page response appends to it.
     */
    protected List<SyncGoodsBean> goodsList = new ArrayList<SyncGoodsBean>();

    //搜索
    private String mSearchName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host serves as the context for API calls, dialogs and toasts; activity is set only
        // when the host is a GoodsLibActivity, and initView, the batch dispatch and the confirm
        // dialog read it.
        mContext = getActivity();
        if (getActivity() instanceof GoodsLibActivity) {
            activity = (GoodsLibActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_goods_lib_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initAdapter attaches the adapter and empty view to
        // swipeListView, which initView creates.
        initView(view);
        initAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to GoodsLibActivity without a check, so attaching to any other activity
        // throws here; the host receives the list and action results.
        callBack = (GoodsLibActivity) activity;
    }

    //只在第一次 onResume 时请求数据
    protected int resumeCount = 0;
    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads page 1; later reloads come from onHiddenChanged, pull-down,
        // search or a finished action.
        resumeCount++;
        if(resumeCount == 1){
            requestGetData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it reloads from page 1, dropping any pages
        // appended earlier.
        if(!hidden){
            requestGetData();
        }
    }

    /**
     * Called by the newInstance factories before attachment; getList sends the value as the status
     * filter.
     */
    protected void setStatus(int status) {
        this.status = status;
    }

    private void initAdapter() {
        adapter = new GoodsLibListAdapter(getActivity());
        adapter.setData(goodsList);
        swipeListView.setAdapter(adapter);
        // The empty view shows while the adapter has no rows; its text reads as loading until
        // refreshListView or a network error changes it.
        swipeListView.setEmptyView(emptyView);

        // Every row gets the menu built by addSwipeMenuItem, so the order of items added there
        // fixes the index the click listener receives.
        swipeListView.setMenuCreator(new GoodsLibSwipeMenuCreator());
        swipeListView.setOnMenuItemClickListener(new GoodSLibOnSwipeMenuItemClickListener());
        adapter.setCheckedChangeListener(activity);
    }

    private void initView(View view) {
        pullToRefreshList = (PullToRefreshSwipeExpandableListView) view
                .findViewById(R.id.lv_del_list_View);
        // BOTH enables pull-down, which reloads, and pull-up, which fetches the next page.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshList.setOnRefreshListener(this);
        swipeListView = (SwipeMenuListView) pullToRefreshList
                .getRefreshableView();
        swipeListView.setGroupIndicator(null);
        emptyView = ViewUtils.getLoadEmptyView(getActivity());
        emptyText = (TextView) emptyView.findViewById(R.id.emptyDataText);
        emptyText.setText(getString(R.string.loading));
        // The tabs are looked up in the host activity's layout, not in this fragment's view, so
        // activity must already be set in onCreate.
        onlineTab = (TextView) activity.findViewById(R.id.tv_tab_online);
        offlineTab = (TextView) activity.findViewById(R.id.tv_tab_offline);
        searchView = (GoodsLibSearchView) view.findViewById(R.id.id_search);
        searchInput = (EditText) searchView.findViewById(R.id.et_search_input);
        searchView.setGoodsLibSearch(this);
    }

    /**
     * Adds the edit item as index 0; subclasses call super first and then add their own item,
     * which becomes index 1.
     */
    protected void addSwipeMenuItem(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(mContext);
        openItem.setBackground(new ColorDrawable(
                mContext.getResources().getColor(R.color.v_green)));
        openItem.setWidth(dpToPx(90));
        openItem.setTitle("编辑");
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }

    public void refreshListView() {
        // Runs after each list response, empty or not: it rebinds the list, lets the subclass
        // update its tab count, ends the pull state and passes the list to the host under
        // "GoodsLibList".
        hideProgressDialog();
        adapter.setData(goodsList);
        adapter.notifyDataSetChanged();
        this.updateTitle();
        // 完成刷新
        finishRefresh();
        Bundle bundle = new Bundle();
        // The cast holds because goodsList is created as an ArrayList, which implements
        // Serializable.
        bundle.putSerializable("GoodsLibList", (Serializable)goodsList);
        callBack.refreshListCallBack(bundle);
        // The hint changes from loading to pull-to-refresh only when the list is empty.
        if(goodsList.size() == 0){
            emptyText.setText(getString(R.string.load_nodata_push_to_refresh));
        }
    }

    public abstract void updateTitle();

    /**
     * The result arrives later in onSuccess or onError; productName is added only for a non-empty
     * search, so an empty search lists every item with the current status.
     */
    private void getList() {
        showProgressDialog();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        param.put("status", status);
        if (!StringUtils.isEmpty(mSearchName)) {
            param.put("productName", mSearchName);
        }
        AppApi.getSyncGoodsLibList(mContext, this, param);
    }

    public void requestGetData() {
        // The list is cleared before the request so the first-page response replaces the rows
        // instead of being appended after them.
        goodsList.clear();
        pageNo = 1;
        getList();
    }

    protected void loadNextPage() {
        // pageNo is incremented before the check: with totalPages 2 and pageNo 2 it becomes 3,
        // isLastPage resets it to 2, and no request is sent.
        pageNo++;
        if (isLastPage()) {
            return;
        }
        getList();
    }

    private boolean isLastPage() {
        if (pageNo > totalPages) {
            ShowMessage.ShowToast(mContext,
                    getString(R.string.refreshlist_lastpage));
            finishRefresh();
            // Setting pageNo back to the last page keeps it valid, so the next pull-up repeats the
            // same check.
            pageNo = totalPages;
            return true;
        }
        return false;
    }

    private void multiGoodsLibFunction(String selectedId) {
        // DEL calls multiDelGoods, while OFFLINE and ONLINE both call bulkRemoveGoodsLibByIds with
        // the target status code; any other menu value sends no request.
        if (activity.mCurMenu == GoodsLibActivity.MENU_FUNCTION.DEL) {
            AppApi.multiDelGoods(mContext, this, selectedId);
        } else if (activity.mCurMenu == GoodsLibActivity.MENU_FUNCTION.OFFLINE) {
            AppApi.bulkRemoveGoodsLibByIds(mContext, this, selectedId, Constants.GOODS_LIB_OFFLINE_CODE);
        } else if (activity.mCurMenu == GoodsLibActivity.MENU_FUNCTION.ONLINE) {
            AppApi.bulkRemoveGoodsLibByIds(mContext, this, selectedId, Constants.GOODS_LIB_ONLINE_CODE);
        }
    }

    protected int dpToPx(int dp) {
        // Converts with the current display density, for example 90 dp at density 2.0 gives 180
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    protected void finishRefresh() {
        // A new task is built on every call because an AsyncTask instance can run only once.
        new FinishRefresh().execute();
    }

    protected class GoodsLibSwipeMenuCreator implements SwipeMenuCreator {
        @Override
        public void create(SwipeMenu menu) {
            addSwipeMenuItem(menu);
        }
    }

    protected class GoodSLibOnSwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // The index is the item's position in the menu: 0 is edit, added by the base class,
            // and 1 is the subclass item.
            switch (index) {
                case 0:
                    // 编辑
                    SyncGoodsBean syncGoodsBean = goodsList.get(position);
                    Intent intent = new Intent(mContext, GoodsLibEditActivity.class);
                    intent.putExtra("syncGoodsBean", syncGoodsBean);
                    // Started from the host activity, so the result with request code 1 goes to
                    // the host's onActivityResult and not to this fragment.
                    getActivity().startActivityForResult(intent, 1);
                    break;
                case 1:
                    // 下单或上架
                    addMenuItemClick(position, menu, index);
                    break;
            }
            return true;
        }
    }

    public abstract void addMenuItemClick(int position, SwipeMenu menu, int index);

    public List<SyncGoodsBean> getAllData() {
        return adapter.getData();
    }

    public void multiFunction() {
        // Warns and stops when nothing is loaded or nothing is checked; otherwise it confirms with
        // a null id so the dialog uses the adapter's checked items.
        if (adapter.getData().size() == 0) {
            ShowMessage.ShowToast(mContext, getString(R.string.goods_multi_empty));
            return;
        }
        if (StringUtils.isEmpty(adapter.getAllSelected())) {
            ShowMessage.ShowToast(mContext, getString(R.string.goods_multi_select));
            return;
        }
        showConfirmDialog(null);
    }

    public void setAllAdapterView(boolean active) {
        // Sets the checked flag on every loaded item, then redraws.
        initDataCheck(active);
        adapter.notifyDataSetChanged();
    }

    public void resetAdapterView(boolean function) {
        // Clears all checks before changing the adapter's multi-select mode, so no old selection
        // carries over.
        initDataCheck(false);
        adapter.isMulFunction = function;
        adapter.notifyDataSetChanged();
    }

    private void initDataCheck(boolean active) {
        for (SyncGoodsBean g : goodsList) {
            g.setIsChecked(active);
        }
    }

    @Override
    public void onGoodsSearch(String searchName) {
        // The search name is kept, so later pages and reloads stay filtered until a new search
        // replaces it.
        mSearchName = searchName;
        requestGetData();
    }

    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        // The progress dialog is hidden before the isAdded check, and results that arrive after
        // the fragment is detached are then ignored.
        hideProgressDialog();
        if (!isAdded()) return;
        BaseResponsePageObj responseObj = (BaseResponsePageObj) obj;
        switch (action) {
            case API_SP_DEL_GOODS_FORM:
            case API_SP_REMOVE_GOODS_FORM:
                // After a delete or status change the list reloads from page 1, and the host is
                // told through isMulChoose.
                requestGetData();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isMulChoose", true);
                callBack.removeOrOnlineCallBack(bundle);
                break;
            case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
                // A total count of 0 clears the list; otherwise the server's totalPages and pageNo
                // replace the local values before the page is appended.
                if (responseObj.getPage().getTotalCount() != 0) {
                    totalPages = responseObj.getPage().getTotalPages();
                    pageNo = responseObj.getPage().getPageNo();
                    List list = responseObj.getPage().getResult();
                    goodsList.addAll(list);
                    refreshListView();
                } else {
                    goodsList.clear();
                    refreshListView();
                    ShowMessage.ShowToast(mContext, "暂时没有商品");
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String message, Object obj) {
        hideProgressDialog();
        if (!isAdded()) return;
        switch (action) {
            case API_SP_DEL_GOODS_FORM:
                ShowMessage.ShowToast(mContext, message + getString(R.string.goods_function_error, activity.mCurMenu.function));
                break;
            case API_SP_REMOVE_GOODS_FORM:
                ShowMessage.ShowToast(mContext, message + getString(R.string.goods_function_error, activity.mCurMenu.function));
                break;
            case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
                // A failed list request clears every loaded item and ends the pull state.
                message = message + "获取商品库数据失败";
                goodsList.clear();
                adapter.notifyDataSetChanged();
                finishRefresh();
                ShowMessage.ShowToast(mContext, message);
                break;
            case NETWORK_FAILED:
                // A network failure keeps the loaded list and only changes the empty-view text.
                emptyText.setText(getString(R.string.network_error_please_check));
                finishRefresh();
                ShowMessage.ShowToast(mContext, getString(R.string.network_error_please_check));
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Reloads only while the view reports a refresh in progress; otherwise it just ends the
        // pull state.
        if (refreshView.isRefreshing()) {
            requestGetData();
        } else {
            new FinishRefresh().execute();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (refreshView.isRefreshing()) {
            loadNextPage();
        } else {
            finishRefresh();
        }
    }

    protected void showConfirmDialog(final String selectedId) {
        // The action label from mCurMenu is read once and used in both the dialog title and the
        // message.
        final String function = activity.mCurMenu.function;
        CommonDialog dialog = new CommonDialog(mContext, String.format(getString(R.string.goods_function_title), function),
                String.format(getString(R.string.goods_function_message), function),
                "确定", "取消",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        // A non-empty id means a single item from a subclass swipe action; a null
                        // or empty id takes all checked items from the adapter.
                        if (!TextUtils.isEmpty(selectedId)) {
                            selectedIds = selectedId;
                        } else {
                            selectedIds = adapter.getAllSelected();
                        }
                        multiGoodsLibFunction(selectedIds);
                    }
                });
        dialog.show();
    }

    /**
     * Does no background work; onPostExecute runs on the UI thread after doInBackground, so
     * onRefreshComplete runs in a later main-thread step and not inside the listener callback.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        protected Void runInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            completeRefresh(result);
        }

        protected void completeRefresh(Void result) {
            pullToRefreshList.onRefreshComplete();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }
    }


}
