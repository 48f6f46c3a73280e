/*
 * Lists the codes bound to one write-off record and lets the user rebind any of them to a newly
 * scanned code. The record arrives as the checkBean intent extra, and its id scopes every query;
 * the search box filters by code and takes at most 12 characters. getList sends the request with
 * this fragment as listener, and onSuccess replaces beanList and the adapter data together;
 * loadData does nothing, so fetching goes through requestRefreshData. A rebind keeps the tapped
 * row in selectBean, opens the scanner with request 13, and passes the record, the old bind and
 * the scanned text to HandleDecodeModel as type 2.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.QRCodeScanActivity;
import cn.lanmeto.assistant.adapter.CodeBindListAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.CodeBindBean;
import cn.lanmeto.assistant.bean.CodeBindCheckBean;
import cn.lanmeto.assistant.bean.HandleDecodeBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.HandleDecodeModel;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.CommonSearchView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CodeBindListFragment extends BasePRListFragment implements CodeBindListAdapter.OnCodeBindChangeClickListener, ApiRequestListener, CommonSearchView.OnCommonSearchListener {

    // 适配器
    protected CodeBindListAdapter adapter;

    // 搜索栏
    protected CommonSearchView searchView;

    // 绑定对象
    private CodeBindBean selectBean;

    // 结果列表
    protected List<CodeBindBean> beanList;

    // 搜索关键字
    protected String searchKeyword = null;

    // 核销实体
    private CodeBindCheckBean checkBean;

    // 视图
    protected View rootView;

    @Override
    protected void requestRefreshData() {
        // Each fetch reloads the whole list because the query has no page number, so this always
        // counts as a fresh load.
        this.isLoadingMore = false;
        showProgressDialog();
        getList();
    }


    @Override
    protected void onLastPageReached() {
        // Reports the current row count to the base refresh handling.
        onRefreshWhenSuccess(beanList.size());
    }

    @Override
    protected void loadData(boolean isLoadMore) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityContext must be set here, because initView builds the adapter with it during
        // onCreateView.
        activityContext = getActivity();
    }

    protected void initListView(View rootView) {
        // The list allows pulling from both ends. The search view lives in the same layout, and
        // registering this fragment routes searches to onSearchListener.
        initRefreshList(rootView, R.id.id_common_list, null);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        searchView = (CommonSearchView) rootView.findViewById(R.id.id_common_search);
        searchView.setOnCommonSearchListLinstener(this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_code_bind_list_with_filter, null);
        // This must run before setMaxLengthAndHint and setSearchType, because both of them use the
        // searchView assigned here.
        initListView(rootView);
        setMaxLengthAndHint(12, "请输入手环编码");
        setSearchType(1);
        initView(rootView);
        // The launching intent must carry this extra: getList reads its id, and the first request
        // runs in onViewCreated, just after this.
        checkBean = (CodeBindCheckBean) getActivity().getIntent().getSerializableExtra("checkBean");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only once the view exists, so the adapter and list are ready when
        // the reply arrives.
        this.requestRefreshData();
    }

    private void initView(View rootView) {

        // Starts empty so that onError can read its size before any success.
        beanList = new ArrayList<>();
        adapter = new CodeBindListAdapter(activityContext);
        adapter.setData(beanList);
        adapter.setCodeBindChangeClickListener(this);
        setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

    }

    public void getList() {
        // 查询参数
        HashMap<String, Object> params = new HashMap<>();
        // With no search, an empty qrCode is sent, so every bind of the record is requested.
        params.put("qrCode", searchKeyword == null ? "" : searchKeyword);
        params.put("recordId", checkBean.getId());

        // 发送请求
        AppApi.selfShopCheckRecordBindList(getActivity(), this, params);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object businessObj) {
        hideProgressDialog();
        // The dialog is closed first, then the rest is skipped once the fragment is detached,
        // since getActivity and the views may be gone by then.
        if (!isAdded()) return;
        // The reply replaces beanList outright rather than appending. The adapter gets the same
        // new list, so the positions used in onChangeClick match the visible rows.
        beanList = ((BaseResponsePageObj<Object, List<CodeBindBean>>) businessObj).getBusinessObj();
        adapter.setData(beanList);
        adapter.notifyDataSetChanged();
        onRefreshWhenSuccess(beanList.size());
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String desc, Object reserveObj) {
        hideProgressDialog();
        if (!isAdded()) return;
        ShowMessage.showToast(getActivity(), desc);
        // Earlier rows stay on screen; only the message and the current count are passed on.
        onRefreshWhenError(beanList.size(), desc);
    }

    @Override
    public void onSearchListener(String key) {
        // The keyword is stored for getList, and each search reloads the whole list.
        searchKeyword = key;
        requestRefreshData();
    }

    public void setMaxLengthAndHint(int maxLength, String hint) {
        searchView.setMaxLengthAndHint(maxLength, hint);
    }

    public void setSearchType(int searchType) {
        searchView.setSearchType(searchType);
    }

    @Override
    public void onChangeClick(int position) {
        // Keeps the bind being replaced until the scan returns in onActivityResult.
        this.selectBean = beanList.get(position);
        CommonDialog dialog = new CommonDialog(activityContext, "提示", "手环编号: " + selectBean.getQrCode() + ", " + "是否确认换绑？",
                "换绑", "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // This progress dialog stays up during the scan and is closed in onActivityResult.
                showProgressDialog();
                // 跳转到二维码扫描页面
                Intent intent = new Intent(activityContext, QRCodeScanActivity.class);
                startActivityForResult(intent, 13);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog shown before the scanner is closed on return, scanned or not.
        if (requestCode == 13) hideProgressDialog();
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // 二维码结果内容
            String qrCodeDetail = data.getStringExtra("scanStr");
            // 处理扫描到的二维码
            handleScannerQrCode(qrCodeDetail);
        }
    }

    // 处理扫描获得的二维码
    private void handleScannerQrCode(String scannerResult) {
        HandleDecodeModel handleDecodeModel = new HandleDecodeModel(activityContext);
        // 设置处理完成二维码回调监听
        handleDecodeModel.setHandleDecodeCallbackListener(new HandleDecodeModel.HandleDecodeCallbackListener() {
            @Override
            public void callback(boolean result, Object object) {
                if (result) {
                    ShowMessage.showToast(getActivity(), "换绑成功");
                    // On success the list is reloaded. requestRefreshData opens its own progress
                    // dialog, which onSuccess or onError then closes.
                    requestRefreshData();
                } else {
                    // 失败
                    hideProgressDialog();
                    ShowMessage.showToast(getActivity(), "换绑失败: " + object);
                }
            }
        });

        // 处理二维码参数
        HandleDecodeBean handleDecodeBean = new HandleDecodeBean();
        // Type 2 sends both the record and the old bind, so the scanned code replaces that bind
        // under the same record.
        handleDecodeBean.setCodeBindType(2);
        handleDecodeBean.setCodeBindCheckBean(checkBean);
        handleDecodeBean.setCodeBindBean(selectBean);

        // 处理扫描到的二维码
        handleDecodeModel.handleDecodeWithArgs(scannerResult, handleDecodeBean);
    }
}
