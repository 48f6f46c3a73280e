/*
 * Takes payment for an order by scanning the customer's pay code for a WeChat or Alipay scan
 * payment, then polls the server until the order is reported paid or a time limit passes. The
 * order arrives as a serialized OrderParams extra on the host activity's intent. A pay button
 * click stores the pay type and, if the order has no number yet, first creates the order, then
 * opens the POS scanner. The scanned code is sent with type, order number and mall id; once
 * accepted, a blocking progress dialog appears and MyHandler drives repeated status queries whose
 * replies land in checkOrderPayStatusResponse. Success, timeout or the dialog's close button open
 * the order detail screen and finish the activity.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.adapter.CashPayGoodsListAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppApi.Action;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ScanPayFragment extends BaseFragment implements View.OnClickListener,ApiRequestListener {
    private TextView tvTotalPrice, tvOrderTime, tvOrderState;
    private ListView lvGoods;
    private TextView tvWxPay, tvAliPay;
    private OrderParams mOrderParams;

    /**
     * Pay type chosen by the last button click; -1 until then, and read when the auth code is
     * sent.
     */
    private int mType = -1;
    /**
     * Non-null only while status polling is under way; releaseCheckStatusDialog dismisses it and
     * clears the field.
     */
    private ProgressDialog mCheckStatusDialog;

    private static final int CHECK = 2;

    /**
     * Static handler holding the fragment through a weak reference, so delayed CHECK messages do
     * not keep the fragment reachable.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Polling interval in milliseconds (5000); mTimeout is eight intervals, 40000 ms.
     */
    private int mSP = 5 * 1000;
    private int mTimeout = mSP * 8;
    /**
     * Milliseconds of delay scheduled so far, compared against mTimeout to decide when to stop
     * polling.
     */
    private int mTimer = 0;

    public static ScanPayFragment newInstance() {
        ScanPayFragment fragment = new ScanPayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Must run before onCreateView, because setViews reads the amount and goods list from
        // mOrderParams.
        handleIntent();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan_pay, container, false);
        getView(v);
        setViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void handleIntent() {
        Intent intent = getActivity().getIntent();
        mOrderParams = (OrderParams) intent.getSerializableExtra("payOrderParams");
    }

    private void getView(View v) {
        tvTotalPrice = (TextView) v.findViewById(R.id.orderDialogPayMoney);
        tvOrderTime = (TextView) v.findViewById(R.id.tv_order_time);
        tvOrderState = (TextView) v.findViewById(R.id.tv_order_state);
        lvGoods = (ListView) v.findViewById(R.id.lv_list_goods);

        tvWxPay = (TextView) v.findViewById(R.id.tvWxPay);
        tvAliPay = (TextView) v.findViewById(R.id.tvAliPay);
        tvWxPay.setOnClickListener(this);
        tvAliPay.setOnClickListener(this);
    }

    private void setViews(View v) {
        initTitleBar(v);
        tvOrderState.setText(" 待支付 ");
        tvTotalPrice.setText(mOrderParams.amount);
        // The time shown is the moment the view is built, not a time taken from the server.
        long currentTime = System.currentTimeMillis();
        tvOrderTime.setText(MallMethodUtils.formatTime(currentTime));
        initListView(mOrderParams.goodsList);
    }

    private void initTitleBar(View v) {
        TitleBarView titleBarView = (TitleBarView) v.findViewById(R.id.title_bar);
        titleBarView.setBackIcon(getActivity(), true);
        titleBarView.setTitle("刷卡支付");
    }

    public void initListView(List<GoodsParams> goodsParamsList) {
        CashPayGoodsListAdapter adapter = new CashPayGoodsListAdapter(goodsParamsList, context);
        lvGoods.setAdapter(adapter);
    }

    /**
     * Both pay buttons are disabled while a request is in flight and re-enabled on each failure
     * path, so a second payment attempt cannot start in parallel.
     */
    private void enableView(boolean enable) {
        tvWxPay.setEnabled(enable);
        tvAliPay.setEnabled(enable);
    }

    private void requestGenerateOrder() {
        showProgressDialog();
        HashMap<String, Object> params = ParamsUtils.initOrderParams(mOrderParams);
        AppApi.createAstOrder(context,this , params);
    }

    private void requestSendAuthCode(String authCode) {

        // Hidden again in onSuccess or onError for API_WFT_PAY_FORM.
        showProgressDialog();

        int type = mType;
        String orderNo = mOrderParams.orderNo;
        String mallId = mOrderParams.mallId;
        AppApi.sendScanAuthCode(context, type, authCode, orderNo, mallId, this);
    }

    private void requestCheckOrder() {
        AppApi.checkOrderStatus(context, mOrderParams.orderNo, mOrderParams.mallId, this);
    }

    private void paySubmit() {
        enableView(false);
        // When the order number is empty, it is filled in from the create-order response before
        // the scanner opens.
        if (StringUtils.isEmpty(mOrderParams.orderNo)) { //生成订单号
            requestGenerateOrder();
        } else {
            startScanner();
        }
    }

    private void startScanner() {
        // A successful callback carries the scanned code as a String; on failure the object is a
        // message shown as a toast, and the buttons come back.
        new PosConnectImpl(this).openPosScanner(new PosCallBack() {
            @Override
            public void posCallBack(boolean isSuccess, Object obj) {
                if (isSuccess) {
                    requestSendAuthCode((String) obj);
                } else {
                    enableView(true);
                    ShowMessage.ShowToast(context, (String) obj);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner startScanner opened (request code 13) hands back the customer's pay code.
        if (requestCode == Constants.REQUEST_CODE_HOME_QRCODE) {
            String authCode = data == null ? null : data.getStringExtra("scanStr");
            // A null intent, a non-OK result or an empty scan string re-enables the buttons
            // without sending anything.
            if (resultCode == Activity.RESULT_OK && !StringUtils.isEmpty(authCode)) {
                requestSendAuthCode(authCode);
            } else {
                enableView(true);
            }
        }
    }

    private void checkOrderPayStatusResponse(String status) {

        // Status "2" is treated as paid. Trace: the first query runs with mTimer 0; each unpaid
        // reply schedules another after 5000 ms and adds 5000, so after eight unpaid replies
        // mTimer is 40000 and the ninth unpaid reply stops polling and shows the not-found dialog.
        if ("2".equals(status)) {
            releaseCheckStatusDialog();
            // Pending CHECK messages are removed so no further query fires after the outcome is
            // settled.
            mHandler.removeCallbacksAndMessages(null);
            gotoPaySuccessPage();
        } else if (mTimer >= mTimeout) {
            releaseCheckStatusDialog();
            mHandler.removeCallbacksAndMessages(null);
            showDialogFinish("查询订单状态", "未查询到支付结果,请稍后确认");
        } else {
            mHandler.sendEmptyMessageDelayed(CHECK, mSP);
            mTimer += mSP;
        }
    }

    private void gotoPaySuccessPage() {
        ShowMessage.ShowToast(context, "支付成功");
        notifyPaySuccess();
        startOrderDetail();
        // The detail activity is started before finishing, so it replaces this screen.
        getActivity().finish();
    }

    protected void notifyPaySuccess() {
        // The paid state is announced both through EventBus with the string "refreshOrderList" and
        // through a broadcast with action "pay_success_finish" for any registered receivers.
        EventBus.getDefault().post("refreshOrderList");
        Intent broadIntent = new Intent();
        broadIntent.setAction("pay_success_finish");
        context.sendBroadcast(broadIntent);
    }

    private void startOrderDetail() {
        Intent intent = new Intent(context, OrderDetailedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderno", mOrderParams.orderNo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWxPay:
                mType = OrderConstants.PAY_TYPE_WEICHAT_SACN;
                paySubmit();
                break;
            case R.id.tvAliPay:
                mType = OrderConstants.PAY_TYPE_ALIPAY_SCAN;
                paySubmit();
                break;
        }
    }

    @Override
    public void onSuccess(Action actionId, Object rson) {
        // Replies arriving after the fragment is detached are ignored, since the handlers touch
        // views, dialogs and getActivity().
        if (!isAdded()) {
            return;
        }
        BaseResponsePageObj response = (BaseResponsePageObj) rson;
        switch (actionId) {
            case API_CREATE_AST_ORDER_FORM:
                hideProgressDialog();
                mOrderParams.orderNo = (String) response.getBusinessObj();
                startScanner();
                break;
            case API_WFT_PAY_FORM:
                hideProgressDialog();
                showCheckStatusDialog();
                // Sends the first CHECK with no delay; later ones are scheduled by
                // checkOrderPayStatusResponse.
                mHandler.sendEmptyMessage(CHECK);
                break;
            case API_WFT_PAY_QUERY_FORM:
                // Each status reply either ends polling or schedules the next CHECK; no other loop
                // drives the queries.
                checkOrderPayStatusResponse((String) response.getBusinessObj());
                break;
        }
    }

    @Override
    public void onError(Action actionId, int code, String message, Object model) {
        if (!isAdded()) {
            return;
        }
        switch (actionId) {
            case API_CREATE_AST_ORDER_FORM:
                enableView(true);
                hideProgressDialog();
                showDialog("确认订单", "生成订单号失败：" + message);
                break;
            case API_WFT_PAY_FORM:
                enableView(true);
                hideProgressDialog();
                showDialog("订单支付", "订单支付失败：" + message);
                break;
            // A failed status query stops polling, because no new CHECK is scheduled, and the
            // finish dialog leads to the order detail.
            case API_WFT_PAY_QUERY_FORM:
                enableView(true);
                releaseCheckStatusDialog();
                showDialogFinish("查询订单状态", message);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the polling dialog and drops pending CHECK messages so no query is sent after
        // destruction.
        releaseCheckStatusDialog();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showDialog(String title, String content) {
        CommonDialog mDialog = new CommonDialog(context, title, content, "确定", null);
        // The dialog object is built first, but it is only shown while the fragment is attached.
        if (!isAdded()) {
            return;
        }
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Like showDialog, but its button opens the order detail and finishes the activity; used when
     * polling has ended without a confirmed payment.
     */
    private void showDialogFinish(String title, String content) {
        CommonDialog mDialog = new CommonDialog(context, title, content, "确定",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        startOrderDetail();
                        getActivity().finish();
                    }
                });
        if (!isAdded()) {
            return;
        }
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void releaseCheckStatusDialog() {
        if (mCheckStatusDialog != null) {
            mCheckStatusDialog.dismiss();
            mCheckStatusDialog = null;
        }
    }

    private void showCheckStatusDialog() {
        mCheckStatusDialog = new ProgressDialog(context);
        mCheckStatusDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mCheckStatusDialog.setCancelable(false);
        mCheckStatusDialog.setCanceledOnTouchOutside(false);
        mCheckStatusDialog.setTitle("订单处理中");
        mCheckStatusDialog.setMessage("请确认顾客支付成功后,可在订单详情中查看该订单状态");
        // Closing stops polling and moves on to the order detail, where the order state can be
        // checked later.
        mCheckStatusDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.removeCallbacksAndMessages(null);
                startOrderDetail();
                getActivity().finish();
            }
        });
        mCheckStatusDialog.show();
    }


    private static class MyHandler extends Handler {
        private WeakReference<ScanPayFragment> weakReference;

        private MyHandler(ScanPayFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ScanPayFragment fragment = weakReference.get();
            // The fragment may already have been collected; the message is then dropped.
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case CHECK:
                    fragment.requestCheckOrder();
                    break;
            }
        }
    }
}
