/*
 * Shows the result screen after a card transaction and leads into the electronic signature step.
 * initLayout picks one of two content views by GlobalState.enabled, binds the tagged views, reads
 * the TransactionInfo extra and sets the titles. The order inquiry is sent at once when enabled is
 * true; otherwise onResume sends it until orderLoaded is set. The inquiry callback and the bound
 * listeners reach back in through the public static methods at the end to filter remarks into
 * remarkInfos, add rows, reveal the sign button or report the result. sendResultToListener builds
 * the result bundle for UmsMposManager and then finishes the activity.
 */
package com.chinaums.mpos.activity.acquire;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.mpos.ContentView;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.DimenConfig;
import com.chinaums.mpos.ElectricVoucherCloseListener;
import com.chinaums.mpos.ElectricVoucherLegacyView;
import com.chinaums.mpos.ElectricVoucherQueryCallback;
import com.chinaums.mpos.ElectricVoucherRetryListener;
import com.chinaums.mpos.ElectricVoucherView;
import com.chinaums.mpos.BundleUtil;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.OrderInquiryAction.OrderInquiryRequest;
import com.chinaums.mpos.net.action.OrderInquiryAction.OrderInquiryResponse;
import com.chinaums.mpos.net.base.PayResponse;

import java.util.ArrayList;
import java.util.List;

public class ElectricVoucherActivity extends AutoOrientationActivity {
    LinearLayout cancelResultLayout;
    LinearLayout transResultLayout;
    private ImageView backImage;
    private LinearLayout basicDataLayout;
    private LinearLayout lineLayout;
    private LinearLayout contentLayout;
    private TextView accountText;
    private TextView headTitleText;
    private TextView titleText;
    private Button signButton;
    /**
     * Set by showResultTitle on every call, with the same text in every branch; outside classes
     * read it through getResultMessage.
     */
    private String resultMessage;
    /**
     * filterRemarks appends to this list without clearing it first, and setRemarkInfos can replace
     * it from outside.
     */
    private List<SignRemarkInfo> remarkInfos = new ArrayList<SignRemarkInfo>();
    /**
     * Only changed from outside through setOrderLoaded; while it is false and the legacy view is
     * in use, every onResume sends the order inquiry again.
     */
    private boolean orderLoaded = false;
    private TransactionInfo transactionInfo;
    /**
     * Reference taken from the launching TransactionInfo. filterRemarks writes dealDate into it,
     * and openSignatureScreen and sendResultToListener put it back into transactionInfo.
     */
    private PayResponse payResponse;

    @Override
    protected void initLayout(int mode) {
        ContentView contentView;
        // Both content views must carry every tag bindViews looks up: findViewWithTag returns null
        // for a missing tag, and setting the listeners would then throw.
        if (GlobalState.enabled) {
            contentView = new ElectricVoucherView(this);
        } else {
            contentView = new ElectricVoucherLegacyView(this);
        }
        setContentView(contentView);
        bindViews(contentView);

        Intent intent = getIntent();
        // The launching intent must carry a TransactionInfo parcelable under this key. The field
        // is assigned before showResultTitle runs because that method reads the field, not its
        // argument, for the title and the transaction type.
        transactionInfo = intent.getParcelableExtra("TransactionInfo");
        payResponse = transactionInfo.payResponse;
        showResultTitle(transactionInfo);

        // With the newer view the inquiry starts here; with the legacy view onResume sends it
        // instead.
        if (GlobalState.enabled) {
            queryOrderInfo(transactionInfo.orderId);
        }
    }

    /**
     * Views are looked up by tag rather than id, so these strings must match the tags set inside
     * both content views.
     */
    private void bindViews(View contentView) {
        accountText = (TextView) contentView.findViewWithTag("mTvAccount");
        titleText = (TextView) contentView.findViewWithTag("voucher_title_text");
        signButton = (Button) contentView.findViewWithTag("button");
        basicDataLayout = (LinearLayout) contentView.findViewWithTag("mLLBaicData");
        headTitleText = (TextView) contentView.findViewWithTag("head_title");
        lineLayout = (LinearLayout) contentView.findViewWithTag("line");
        backImage = (ImageView) contentView.findViewWithTag("head_back");
        transResultLayout = (LinearLayout) contentView.findViewWithTag("mLlTransResult");
        cancelResultLayout = (LinearLayout) contentView.findViewWithTag("mLlCancelTransResult");
        contentLayout = (LinearLayout) contentView.findViewWithTag("ll_content");

        // Both listeners are given this activity so they can call back through the static methods
        // below.
        backImage.setOnClickListener(new ElectricVoucherCloseListener(this));

        signButton.setOnClickListener(new ElectricVoucherRetryListener(this));
    }

    /**
     * Keeps remarks whose isMemoFlag is not "3" and whose value is non-empty, appends them to
     * remarkInfos and returns that same list. While scanning it also rebuilds
     * this.payResponse.dealDate, which is the field and not the parameter: a "dealDate" remark
     * with value "d" followed by a "dealTime" remark with value "t" gives "d t".
     */
    private List<SignRemarkInfo> filterRemarks(PayResponse payResponse) {

        // A null or empty remark list returns remarkInfos unchanged.
        if (payResponse.remarks == null || payResponse.remarks.size() <= 0) {
            return remarkInfos;
        }
        for (int i = 0; i < payResponse.remarks.size(); i++) {
            SignRemarkInfo info = payResponse.remarks.get(i);
            if (!"3".equals(info.isMemoFlag) && !TextUtils.isEmpty(info.value)) {
                info.id.equals("amount");
                remarkInfos.add(info);
            }

            // Order matters here: a dealTime remark that comes before dealDate is lost when the
            // dealDate remark overwrites the field.
            if ("dealDate".equals(info.id) && this.payResponse != null) {
                this.payResponse.dealDate = info.value;
            }
            if ("dealTime".equals(info.id) && this.payResponse != null) {
                this.payResponse.dealDate += " " + info.value;
            }
        }

        return remarkInfos;
    }

    /**
     * Fills resultBundle with payment fields and status flags, passes it to UmsMposManager's
     * result listener and closes this screen. transactionType 2 skips the payment fields. The
     * switch adds statuses for each transaction type, and orderType 2 or 5 then adds its own
     * statuses.
     */
    private void sendResultToListener(Bundle resultBundle) {

        if (transactionInfo.transactionType != 2) {
            if (transactionInfo != null && payResponse != null) {
                // The activity's payResponse, which may carry the dealDate built by filterRemarks,
                // replaces the one in transactionInfo before its fields are copied.
                transactionInfo.payResponse = payResponse;
                resultBundle.putString("Operator", transactionInfo.payResponse.operator);
                resultBundle.putString("orgId", transactionInfo.payResponse.orgId);
                resultBundle.putString("authNo", transactionInfo.payResponse.authNo);
                resultBundle.putString("acqNo", transactionInfo.payResponse.acqNo);
                resultBundle.putString("issNo", transactionInfo.payResponse.issNo);
                resultBundle.putString("merOrderId", transactionInfo.payResponse.merOrderId);
                resultBundle.putString("orderId", transactionInfo.payResponse.orderId);
                resultBundle.putString("cardType", transactionInfo.payResponse.cardType);
                // The account is masked through BundleUtil; the full value is added only as
                // fullPAccount when orderType is 2.
                resultBundle.putString("pAccount", BundleUtil.maskAccount(transactionInfo.payResponse.pAccount));
                resultBundle.putString("processCode", transactionInfo.payResponse.processCode);
                resultBundle.putString("Amount", transactionInfo.payResponse.amount);
                resultBundle.putString("voucherNo", transactionInfo.payResponse.voucherNo);
                resultBundle.putString("voucherDate", transactionInfo.payResponse.voucherDate);
                resultBundle.putString("voucherTime", transactionInfo.payResponse.voucherTime);
                resultBundle.putString("liqDate", transactionInfo.payResponse.liqDate);
                resultBundle.putString("serviceCode", transactionInfo.payResponse.serviceCode);
                resultBundle.putString("refId", transactionInfo.payResponse.refId);
                resultBundle.putString("respCode", transactionInfo.payResponse.respCode);
                resultBundle.putString("respInfo", transactionInfo.payResponse.respInfo);
                resultBundle.putString("termId", transactionInfo.payResponse.termId);
                resultBundle.putString("merchantId", transactionInfo.payResponse.merchantId);
                resultBundle.putString("currencyCode", transactionInfo.payResponse.currencyCode);
                resultBundle.putString("batchNo", transactionInfo.payResponse.batchNo);
                resultBundle.putString("billsMID", transactionInfo.payResponse.billsMID);
                resultBundle.putString("billsMercName", transactionInfo.payResponse.billsMercName);
                resultBundle.putString("billsTID", transactionInfo.payResponse.billsTID);
                resultBundle.putString("txnType", transactionInfo.payResponse.txnType);
                resultBundle.putString("dealDate", transactionInfo.payResponse.dealDate);
            }
            if (transactionInfo.payResponse != null) {
                resultBundle.putString("issBankName", transactionInfo.payResponse.issBankName);
                if (transactionInfo.orderType == 2) {
                    resultBundle.putString("fullPAccount", transactionInfo.payResponse.fullPAccount);
                }
            }
        }

        // Only types 1, 2, 3, 5, 6 and 7 add status keys; any other value adds nothing here. The
        // deviceId set for type 2 is set again below for every type.
        switch (transactionInfo.transactionType) {
            case 1:

                resultBundle.putString("printStatus", "fail");
                resultBundle.putString("payStatus", AppConfig.getStatusCodes().getPayStatus());
                resultBundle.putString("signatureStatus", "fail");
                break;

            case 2:
                resultBundle.putString("printStatus", "fail");
                resultBundle.putString("signatureStatus", "fail");
                resultBundle.putString("deviceId", AppConfig.getDeviceId());
                break;

            case 3:

                resultBundle.putString("printStatus", "fail");
                resultBundle.putString("cancelStatus", AppConfig.getStatusCodes().getCancelStatus());
                resultBundle.putString("signatureStatus", "fail");
                break;

            case 5:
                resultBundle.putString("preAuthFinStatus", AppConfig.getStatusCodes().getPreAuthFinStatus());
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("printStatus", "fail");
                resultBundle.putString("signatureStatus", "fail");
                break;

            case 6:
                resultBundle.putString("preAuthCancelStatus", "success");
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("signatureStatus", "unUpload");
                resultBundle.putString("printStatus", "fail");
                break;

            case 7:
                resultBundle.putString("preAuthFinCancelStatus", "success");
                resultBundle.putString("resultStatus", "success");
                resultBundle.putString("signatureStatus", "unUpload");
                resultBundle.putString("printStatus", "fail");
                break;

            default:
                break;

        }

        // This check runs after the switch, so the printStatus and signatureStatus values written
        // here replace any set by the switch.
        if (transactionInfo.orderType == 2) {

            resultBundle.putString("printStatus", "fail");
            resultBundle.putString("signatureStatus", "fail");
            resultBundle.putString("resultStatus", "success");
            resultBundle.putString("preAuthStatus", "success");

        } else if (transactionInfo.orderType == 5) {

            resultBundle.putString("printStatus", "fail");
            resultBundle.putString("signatureStatus", "fail");
            resultBundle.putString("resultStatus", "success");
            resultBundle.putString("refundStatus", "success");
        }

        // deviceId and callListener are added to every result, whatever the transaction or order
        // type.
        resultBundle.putString("deviceId", AppConfig.getDeviceId());
        resultBundle.putString("callListener", "www.pos-vendor.example");
        UmsMposManager.getInstance().callResultListener(resultBundle);

        // finish follows the listener call directly, so this screen closes once the result has
        // been reported.
        finish();
    }

    /**
     * Adds nothing when the value is empty. A fontStyle containing "B" makes the value bold and
     * one containing "H" colours it; both letters can apply together. The text size follows the
     * same GlobalState switch that chose the content view.
     */
    private void addRemarkRow(LinearLayout layout, SignRemarkInfo info) {

        if (!BundleUtil.isNotEmpty(info.value)) {
            return;
        }
        LinearLayout layout_h = ElectricVoucherView.createRemarkRow(this);
        TextView nameText = (TextView) layout_h.getChildAt(0);
        nameText.setText(info.name);
        TextView valueText = (TextView) layout_h.getChildAt(1);

        if (info.fontStyle != null && info.fontStyle.indexOf("B") != -1)
            valueText.getPaint().setFakeBoldText(true); // 加粗
        if (info.fontStyle != null && info.fontStyle.indexOf("H") != -1)
            valueText.setTextColor(0xffe47f4d);

        valueText.setText(info.value);

        float textSize = GlobalState.enabled
                ? DimenConfig.getInstance().getLargeTextSize()
                : DimenConfig.getInstance().getNormalTextSize();
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        layout.addView(layout_h);
    }

    /**
     * Rows always go into basicDataLayout, in list order.
     */
    private void addRemarkRows(List<SignRemarkInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            SignRemarkInfo info = list.get(i);
            addRemarkRow(basicDataLayout, info);
        }
    }

    /**
     * Sets the label first and then calls showResultTitle, which replaces it for voucher types 6
     * and 7 and for transactionType 2.
     */
    private void showSignButton() {
        signButton.setText("电子签名");
        signButton.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        showResultTitle(transactionInfo);
    }


    /*
     * 1 代表<消费>, 8 代表<联机退货>, 其余返回 -1
     */
    private int transTypeJudger(String source) {
        // Besides returning the type, this rewrites payResponse.transType to a short label for the
        // two known sources and copies transType into siginTitle. It falls back to "支付" when
        // transType is empty. For example, "联机退货" returns 8 and sets transType to "退货"; any other
        // source leaves transType unchanged and returns -1.
        int VoucherType = -1;

        if (BundleUtil.isNotEmpty(source) && source.equals("消费")) {
            VoucherType = 1;
            transactionInfo.payResponse.transType = "支付";
        } else if (BundleUtil.isNotEmpty(source) && source.equals("联机退货")) {
            VoucherType = 8;
            transactionInfo.payResponse.transType = "退货";
        }
        transactionInfo.siginTitle = BundleUtil.isNotEmpty(transactionInfo.payResponse.transType) ? transactionInfo.payResponse.transType : "支付";

        return VoucherType;
    }

    /**
     * Reads only VoucherType from the info argument; the head title and transaction type come from
     * the transactionInfo field. The default branch leaves titleText as the layout set it.
     */
    public void showResultTitle(TransactionInfo info) {

        headTitleText.setText(transactionInfo.title);
        backImage.setVisibility(View.INVISIBLE);

        switch (info.VoucherType) {
            case 8: // 退货
                resultMessage = "支付成功\n签购单加载失败";
                titleText.setText("退货成功！");
                break;

            case 4:
                resultMessage = "支付成功\n签购单加载失败";
                titleText.setText("预授权成功！");
                break;

            case 5:
                resultMessage = "支付成功\n签购单加载失败";
                titleText.setText("预授权完成成功！");
                break;

            case 6:
                resultMessage = "支付成功\n签购单加载失败";
                titleText.setText("预授权撤销成功！");
                signButton.setText("获取该签购单");
                break;

            case 7:
                resultMessage = "支付成功\n签购单加载失败";
                titleText.setText("预授权完成撤销成功！");
                signButton.setText("获取该签购单");
                break;

            default:
                resultMessage = "支付成功\n签购单加载失败";
                break;
        }

        // transactionType 2 shows the back arrow and hides the divider line and the result layout.
        if (transactionInfo.transactionType == 2) {
            backImage.setVisibility(View.VISIBLE);
            lineLayout.setVisibility(View.GONE);
            transResultLayout.setVisibility(View.GONE);
            signButton.setText("确认补发");
        }

        // Checked last, so for transactionType 3 this title replaces any title set by the switch.
        if (3 == transactionInfo.transactionType) {
            titleText.setText("交易撤销成功！");
        }

    }

    /**
     * hasSignPic "1" chooses the message signature screen, and "0" or any other value, null
     * included, chooses the handwritten one. transactionType 6 or 7, or eligibility for signing
     * without a signature, then forces the message screen. Any exception is printed and no screen
     * opens.
     */
    public void openSignatureScreen() {

        try {
            Intent intent;

            if ("0".equals(transactionInfo.hasSignPic)) {  // 手写版电子签名
                intent = new Intent(this, ElectricSignatureActivity.class);
            } else {
                if ("1".equals(transactionInfo.hasSignPic)) { // 消息版电子签名
                    intent = new Intent(this, ElectricSignatureMsgActivity.class);
                } else { // 手写版电子签名
                    intent = new Intent(this, ElectricSignatureActivity.class);
                }
            }
            // Must run before isSignatureLessEligible, which requires VoucherType 1; that type is
            // set only when transType is the "消费" label.
            transactionInfo.VoucherType = transTypeJudger(transactionInfo.payResponse.transType);

            // 以下情况使用消息版电子签名
            if (transactionInfo.transactionType == 6 || transactionInfo.transactionType == 7  // 6:预授权撤销，7:预授权完成撤销
                    || isSignatureLessEligible()) {  // 小额免签
                intent = new Intent(this, ElectricSignatureMsgActivity.class);
            }

            // The activity's payResponse replaces the one in transactionInfo but takes its amount
            // from the current transactionInfo response.
            if (payResponse != null) {
                payResponse.amount = transactionInfo.payResponse.amount;
                transactionInfo.payResponse = payResponse;
            }
            intent.putExtra("TransactionInfo", transactionInfo);
            intent.putExtra("dealDate", transactionInfo.payResponse.dealDate);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the order id with salesSlipType "0" and a new list holding the session remarks, so the
     * request does not share SessionHolder's list. The response is parsed as OrderInquiryResponse
     * and handed to ElectricVoucherQueryCallback with this activity.
     */
    public void queryOrderInfo(String orderId) {
        OrderInquiryRequest orderInquiryRequest = new OrderInquiryRequest();
        orderInquiryRequest.orderId = orderId;
        orderInquiryRequest.salesSlipType = "0";
        List<SignRemarkInfo> remarks = new ArrayList<SignRemarkInfo>();
        remarks.addAll(SessionHolder.getRemarks());
        orderInquiryRequest.remarks = remarks;

        NetManager.send(this, orderInquiryRequest, TIMEOUT.SLOW,
                OrderInquiryResponse.class, new ElectricVoucherQueryCallback(this));
    }

    /**
     * 非补打流程下屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false for the back key outside transactionType 2 skips super, so the key does
        // not close the activity. Other keys, and back in type 2, first dismiss open dialogs.
        if (transactionInfo.transactionType != 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        DialogUtil.dismissDialogs();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the inquiry on every resume until setOrderLoaded(true) is called; this applies
        // only to the legacy view.
        if (!orderLoaded && !GlobalState.enabled) {
            queryOrderInfo(transactionInfo.orderId);
        }
    }

    /**
     * Reads the merchant's supportSignatureLessAmount as a double; a null or non-numeric value, or
     * any exception while reading, gives false. Otherwise the result needs the merchant flag "1",
     * an amount no greater than the limit and VoucherType 1. For example, amount 200.0 with limit
     * "300" passes, and 300.01 fails.
     */
    private boolean isSignatureLessEligible() {
        double amount;
        double supporAmount;
        boolean result;
        try {
            amount = transactionInfo.amount;
            supporAmount = Double.parseDouble(SessionHolder.getMerchant().supportSignatureLessAmount);
        } catch (Exception e) {
            return false;
        }

        result = "1".equals(SessionHolder.getMerchant().isSupportSignatureLess)
                && amount <= supporAmount && transactionInfo.VoucherType == 1;

        return result;
    }

    /*
     * 以下静态方法供外部监听与回调类访问本页面
     */
    public static Button getSignButton(ElectricVoucherActivity activity) {
        return activity.signButton;
    }

    public static LinearLayout getBasicDataLayout(ElectricVoucherActivity activity) {
        return activity.basicDataLayout;
    }

    public static TextView getAccountText(ElectricVoucherActivity activity) {
        return activity.accountText;
    }

    public static TransactionInfo getTransactionInfo(ElectricVoucherActivity activity) {
        return activity.transactionInfo;
    }

    public static String getResultMessage(ElectricVoucherActivity activity) {
        return activity.resultMessage;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in remarkInfos.
     */
    public static List getRemarkInfos(ElectricVoucherActivity activity) {
        return activity.remarkInfos;
    }

    public static List callFilterRemarks(ElectricVoucherActivity activity, PayResponse response) {
        return activity.filterRemarks(response);
    }

    public static void callShowSignButton(ElectricVoucherActivity activity) {
        activity.showSignButton();
    }

    public static void callSendResult(ElectricVoucherActivity activity, Bundle resultBundle) {
        activity.sendResultToListener(resultBundle);
    }

    /**
     * Replaces the list that filterRemarks appends to and returns.
     */
    public static void setRemarkInfos(ElectricVoucherActivity activity, List remarkInfos) {
        activity.remarkInfos = remarkInfos;
    }

    /**
     * Setting it to true stops onResume from sending the inquiry again.
     */
    public static void setOrderLoaded(ElectricVoucherActivity activity, boolean orderLoaded) {
        activity.orderLoaded = orderLoaded;
    }

    public static boolean callIsSignatureLessEligible(ElectricVoucherActivity activity) {
        return activity.isSignatureLessEligible();
    }

    public static void callAddRemarkRows(ElectricVoucherActivity activity, List list) {
        activity.addRemarkRows(list);
    }

    /*
     * The names the voucher's callback and tasks call these by.
     */
    public static void dispatchResult(ElectricVoucherActivity activity, Bundle resultBundle) {
        callSendResult(activity, resultBundle);
    }

    public static void triggerShowSignButton(ElectricVoucherActivity activity) {
        callShowSignButton(activity);
    }

    public static void appendRemarkRows(ElectricVoucherActivity activity, List list) {
        callAddRemarkRows(activity, list);
    }

    public static boolean checkSignatureLess(ElectricVoucherActivity activity) {
        return callIsSignatureLessEligible(activity);
    }

    public static List filterRemarks(ElectricVoucherActivity activity, PayResponse response) {
        return callFilterRemarks(activity, response);
    }

}
