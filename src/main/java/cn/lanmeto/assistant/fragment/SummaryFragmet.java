/*
 * Shows the account summary web page under a toolbar that has withdrawal, withdrawal history and
 * refundable balance actions. The toolbar titles come from the shop info held by MyApplication and
 * are filled in initViews. They are set again, with a page reload, when one of four string events
 * arrives. The page can send a "transDate" action whose date and status are stored for the
 * withdrawal screen and which decides whether the two withdrawal items are shown. initViews must
 * run before onEvent or any page action, because both use the title views and menu items it binds.
 * The refund balance item fetches a balance through AppApi and shows it in a dialog.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.WithDrawalActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.WithDrawal;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryFragmet extends BaseWebFragment implements Toolbar
        .OnMenuItemClickListener {

    private MenuItem miHistory;
    private MenuItem midrawal;
    private MenuItem mRefundBalance;
    private Toolbar toolBar;
    private TextView tbTitle;
    private TextView tbBottom;
    /**
     * Set only by transDateType and 0 until the page sends a transDate action; passed unchanged to
     * WithDrawalActivity together with mStatus.
     */
    private long mDataTime;
    private int mStatus;
    /**
     * Compared against the "type" field of actions that the base class does not recognise.
     */
    protected final String transDateKey = "transDate";

    public static SummaryFragmet newInstance() {
        return new SummaryFragmet();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getUrl() {
        return H5URL.ACCOUNT_URL;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Only pulling down from the top triggers onRefresh.
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Loads the fixed account URL again, so any navigation inside the page is lost on refresh.
        webView.loadUrl(getUrl());
    }



    @Override
    @Subscribe
    public void onEvent(String event) {
        // Any of these four events can mean the shop or role changed, so the shop and mall names
        // are read again before the reload; other strings are ignored.
        if ("event_shop_change_refresh".equals(event) || "accountWebFragment_refresh"
                .equals(event) ||
                "roleEditSuccess".equals(event) || "editStaffRoleSuccess"
                .equals(event)) {
            tbTitle.setText(MyApplication.getShopInfo().getShopName());
            tbBottom.setText(MyApplication.getShopInfo().getMallName());
            onRefresh(refreshWebView);
        }
    }

    @Override
    protected void onUnknownAction(JSONObject data) throws JSONException {
        // The base handling runs first. getString and getJSONObject throw JSONException when
        // "type" or "parameter" is missing, so such an action never reaches transDateType.
        super.onUnknownAction(data);
        String type = data.getString("type");
        JSONObject parameter = data.getJSONObject("parameter");
        if (transDateKey.equals(type)) {
            transDateType(parameter);
        }
    }

    @Override
    protected void initViews(View v) {
        tbTitle = (TextView) v.findViewById(R.id.id_titlebar_title);
        tbBottom = (TextView) v.findViewById(R.id.id_titlebar_title_bottom);
        tbTitle.setText(MyApplication.getShopInfo().getShopName());
        tbBottom.setText(MyApplication.getShopInfo().getMallName());
        initToolBar(v);
    }

    /**
     * The withdrawal and history items start hidden and can only be shown by transDateType; refund
     * balance is visible from the start.
     */
    private void initToolBar(View v) {
        toolBar = (Toolbar) v.findViewById(R.id.tb_titlebar_toolbar);
        toolBar.inflateMenu(R.menu.menu_summary_item);
        midrawal = toolBar.getMenu().findItem(R.id.withdrawal);
        miHistory = toolBar.getMenu().findItem(R.id.withdrawal_history);
        mRefundBalance = toolBar.getMenu().findItem(R.id.refund_balance);
        midrawal.setVisible(false);
        miHistory.setVisible(false);
        mRefundBalance.setVisible(true);
        toolBar.setOnMenuItemClickListener(this);
    }

    private void transDateType(JSONObject data) throws JSONException {
        // Both reads throw before the menu is touched, so a payload without "dateTime" or "status"
        // leaves the withdrawal items as they were.
        mDataTime = data.getLong("dateTime");
        mStatus = data.getInt("status");

        boolean isSelfWithdraw = MyApplication.getShopInfo().isSelfWithdraw();// false 时隐藏提现与
        // 提现记录
        midrawal.setVisible(isSelfWithdraw);
        miHistory.setVisible(isSelfWithdraw);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, including ids not in the switch, so every click counts as
        // handled.
        int id = item.getItemId();
        switch (id) {
            case R.id.withdrawal_history:
                WithDrawal.startWithDrawalHistory(context);
                break;
            case R.id.withdrawal:
                WithDrawalActivity.start(getActivity(), mDataTime, mStatus);
                break;
            case R.id.refund_balance:
                requestShopBalance();
                break;
        }
        return true;
    }

    private void onMenuClick(MenuItem item, int status, long dataTime) {
        int id = item.getItemId();
        switch (id) {
            case R.id.withdrawal_history:
                WithDrawal.startWithDrawalHistory(context);
                break;
            case R.id.withdrawal:
                WithDrawalActivity.start(getActivity(), dataTime, status);
                break;
            case R.id.refund_balance:
                requestShopBalance();
                break;
        }
    }

    private void requestShopBalance() {
        showProgressDialog();
        // The progress dialog opened here is closed in both callbacks before anything else is
        // shown.
        AppApi.getShopBalance(context, new ApiRequestListener() {
            @Override
            public void onSuccess(AppApi.Action action, Object successObj) {
                hideProgressDialog();
                BaseResponsePageObj base = (BaseResponsePageObj) successObj;
                Object obj = base.getBusinessObj();
                // String concatenation means a null business object shows as "null" rather than
                // failing.
                String balance = "" + obj;
                showBalanceDialog(balance);
            }

            @Override
            public void onError(AppApi.Action action, int errorType, String msg, Object
                    errorObj) {
                hideProgressDialog();
                ShowMessage.ShowToast(context, "获取可退款余额失败：" + msg);
            }
        });
    }

    private void showBalanceDialog(String balance) {
        // The balance text is placed as received, followed by a fixed note on how the refundable
        // amount is made up and how often it updates.
        final String message = "可退款余额：" + balance + "元"
                + "\n\n"
                +"说明：1.可退款余额=账户余额+当日销售额+调账金额-当日申请退款金额-当日退款成功金额-当日退款中金额"
                +"\n"+"2.本页面的统计结果10分钟更新一次";

        CommonDialog dialog = new CommonDialog(context, "可退款余额", message, "我知道了",
                null);
        dialog.show();

    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the title views and toolbar ids that initViews and initToolBar
        // look up.
        return R.layout.fragment_webview_toolbar;
    }
}
