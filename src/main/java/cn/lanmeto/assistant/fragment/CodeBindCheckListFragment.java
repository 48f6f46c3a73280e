/*
 * Shows a paged, searchable list of write-off records for the current shop and lets the user bind
 * a code to a record, open a record's bind list, or revoke a record. The page extra read in
 * onCreate sets the behaviour: page 1 ignores row taps, while page 2 filters the query by the
 * prefix of the codeStr extra and closes the screen after any bind attempt. getList sends one page
 * request with this fragment as listener, and toList appends each returned page to dataList, which
 * the adapter also holds. Every bind path hands selectBean to HandleDecodeModel, so a row must be
 * chosen before a bind runs.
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
import cn.lanmeto.assistant.activity.CodeBindListActivity;
import cn.lanmeto.assistant.activity.QRCodeScanActivity;
import cn.lanmeto.assistant.adapter.CodeBindCheckListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.CodeBindCheckBean;
import cn.lanmeto.assistant.bean.HandleDecodeBean;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.HandleDecodeModel;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description : 核销码列表
 */

public class CodeBindCheckListFragment extends CommonSearchListFragment<CodeBindCheckBean>
        implements CodeBindCheckListAdapter.OnCodeBindViewClickListener {

    // 列表适配器
    protected CodeBindCheckListAdapter adapter;

    // 页面类型
    private int page;

    private String astNumber;

    // 扫描二维码内容
    private String codeStr;

    // 选中项数据
    private CodeBindCheckBean selectBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once in onCreate, before onCreateView, because initView gives this same list to
        // the adapter and toList appends into it.
        dataList = new ArrayList<>();

        Intent intent = getActivity().getIntent();
        // Defaults to 1 when the extra is missing. Page 1 makes row taps do nothing; page 2 turns
        // on the bindStatus filter and finishes the activity after a bind.
        page = intent.getIntExtra("page", 1);
        astNumber = intent.getStringExtra("astNumber");
        // On page 2 this launch-time code sets the query filter, and onItemClick binds it directly
        // without a new scan.
        codeStr = intent.getStringExtra("codeStr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Order matters here: the base list setup runs on the new view first, and initView runs
        // last because it uses listView.
        rootView = inflater.inflate(R.layout.fragment_code_bind_check_list_with_filter, null);
        super.initListView(rootView);
        // The keyword is capped at 50 characters; getList sends it as orderNo.
        setMaxLengthAndHint(50, "请输入订单号");
        setSearchType(1);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // The adapter gets the page type and shares dataList, so rows appended to dataList are the
        // ones it shows.
        adapter = new CodeBindCheckListAdapter(activityContext, page);
        adapter.setData(dataList);
        adapter.setCodeBindClickListener(this);
        setAdapter(adapter);
        // Returning true consumes the long press, so holding a row does nothing and does not also
        // count as a tap.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
    }

    @Override
    public void getList() {
        // 查询参数
        HashMap<String, Object> params = new HashMap<>();
        // A null keyword is sent as an empty orderNo, so a list that has not been searched sends
        // no order filter.
        params.put("orderNo", keyword == null ? "" : keyword);
        // Only page 2 adds bindStatus. For example, a codeStr starting with "001" sends 0, one
        // starting with "005" sends 1, and an empty codeStr or any other prefix sends no
        // bindStatus.
        if (page == 2) {
            if (!StringUtils.isEmpty(codeStr) && codeStr.startsWith("001")) {
                params.put("bindStatus", 0);
            } else if (!StringUtils.isEmpty(codeStr) && codeStr.startsWith("005")) {
                params.put("bindStatus", 1);
            }
        }
        // The mall and shop ids come from the application's stored shop info, which must be
        // non-null here or the request throws.
        params.put("mid", MyApplication.getShopInfo().getMallId());
        params.put("sid", MyApplication.getShopInfo().getShopId());
        params.put("pageNo", currentPage);
        // The page size is fixed at 10, so the server's totalPages counts pages of 10 rows.
        params.put("pageSize", 10);

        // 发送请求
        AppApi.selfShopCheckRecordPage(getActivity(), this, params);
    }

    @Override
    public void toList(Object businessObj) {
        // A null reply leaves the list unchanged. Otherwise the paging state is taken from the
        // server and the page's rows are appended after the earlier pages.
        if (businessObj != null) {
            // This unchecked cast relies on selfShopCheckRecordPage delivering a PageResult of
            // CodeBindCheckBean.
            PageResult<CodeBindCheckBean> pageResult = (PageResult<CodeBindCheckBean>) businessObj;
            currentPage = pageResult.getPageNo();
            totalPage = pageResult.getTotalPages();
            dataList.addAll(pageResult.getResult());
        }
    }

    @Override
    protected void onLastPageReached() {
        // Re-attaches the shared list and reports its size to the base class's refresh handling.
        adapter.setData(dataList);
        onRefreshWhenSuccess(dataList.size());
    }

    @Override
    public void onItemClick(int position) {
        // Page 1 is view-only, so taps there never open the bind dialog.
        if (page == 1) return;
        // 选中项数据
        selectBean = dataList.get(position);

        // 提示框
        CommonDialog dialog = new CommonDialog(activityContext, "提示", "核销编号: " + selectBean.getOrderNo() + ", " + "是否确认绑定？",
                "绑定", "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // On confirm, the launch-time codeStr is bound to the tapped record with no new
                // scan. The decode callback closes this progress dialog.
                showProgressDialog();
                codeBindRequest();
            }
        });
        // The dialog cannot be dismissed with back or an outside tap, so the user has to pick one
        // of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBtnClick(int position, int code) {
        // Each button action works on this row. It is kept in selectBean because the scan result
        // arrives later, in onActivityResult.
        selectBean = dataList.get(position);
        switch (code) {
            case 1:     // 选择绑定
                // 提示框
                CommonDialog dialog = new CommonDialog(activityContext, "提示", "核销编号: " + selectBean.getOrderNo() + ", " + "是否确认绑定？",
                        "绑定", "取消", new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        // Here the code is scanned fresh. Request code 13 is matched in
                        // onActivityResult, which also closes this progress dialog.
                        showProgressDialog();
                        // 跳转到二维码扫描页面
                        Intent intent = new Intent(activityContext, QRCodeScanActivity.class);
                        startActivityForResult(intent, 13);
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                break;
            case 2:     // 绑定列表
                CodeBindListActivity.startBindListActivity(activityContext, selectBean);
                break;
            case 3:     // 撤销
                // Revoke uses the record's own mid, sid, type and orderNo, not the stored shop
                // info, and runs with no confirmation or progress dialog.
                HashMap<String, Object> params = new HashMap<>();
                params.put("mid", selectBean.getMid());
                params.put("sid", selectBean.getSid());
                params.put("type", selectBean.getType());
                params.put("orderNo", selectBean.getOrderNo());
                AppApi.selfShopCheckRecordRevoke(activityContext, new ApiRequestListener() {
                    @Override
                    public void onSuccess(AppApi.Action action, Object businessObj) {
                        ShowMessage.showToast(getActivity(), "撤销成功");
                        // Reloads the list so the revoked record shows its new state.
                        requestRefreshData();
                    }

                    @Override
                    public void onError(AppApi.Action action, int errorCode, String desc, Object businessObj) {
                        // On failure only the server's message is shown, and the list is left as
                        // it is.
                        ShowMessage.showToast(getActivity(), desc);
                    }
                }, params);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog shown before the scanner is closed on return; only a successful scan for
        // request 13 is handled further.
        if (requestCode == 13) hideProgressDialog();
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // 二维码结果内容
            String qrCodeDetail = data.getStringExtra("scanStr");
            // selectBean still holds the row chosen in onBtnClick, so the scanned text is bound to
            // that record.
            handleScannerQrCode(qrCodeDetail);
        }
    }

    // 核销码绑定请求
    private void codeBindRequest() {
        // 处理扫描获得的二维码
        handleScannerQrCode(codeStr);
    }

    // 处理扫描获得的二维码
    private void handleScannerQrCode(String scannerResult) {
        // A new model is made for each bind. Its callback finishes every bind, whether it succeeds
        // or fails.
        HandleDecodeModel handleDecodeModel = new HandleDecodeModel(activityContext);
        // 设置处理完成二维码回调监听
        handleDecodeModel.setHandleDecodeCallbackListener(new HandleDecodeModel.HandleDecodeCallbackListener() {
            @Override
            public void callback(boolean result, Object object) {
                if (result) {
                    ShowMessage.showToast(getActivity(), "绑定成功");
                } else {
                    // A null or empty message falls back to the default text.
                    String msg = object == null ? "" : object.toString();
                    msg = StringUtils.isEmpty(msg) ? "绑定失败~~~" : msg;
                    ShowMessage.showToast(getActivity(), msg);
                }
                hideProgressDialog();
                // 绑定完成后关闭页面
                if (page == 2) {
                    // Page 2 was opened for a single code, so it closes after a success or a
                    // failure; the other pages reload instead.
                    getActivity().finish();
                } else {
                    requestRefreshData();
                }
            }
        });

        // 处理二维码参数
        HandleDecodeBean handleDecodeBean = new HandleDecodeBean();
        // Type 1 sends only the check record. The rebind screen uses type 2 and also passes the
        // current bind.
        handleDecodeBean.setCodeBindType(1);
        handleDecodeBean.setCodeBindCheckBean(selectBean);

        // 处理扫描到的二维码
        handleDecodeModel.handleDecodeWithArgs(scannerResult, handleDecodeBean);
    }

}
