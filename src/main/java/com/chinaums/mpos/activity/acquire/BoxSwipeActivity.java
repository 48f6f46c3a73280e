/*
 * Runs one card transaction on a Bluetooth card reader and returns the outcome to the activity
 * that started it. Startup builds the screen, reads the TransactionInfo extra, picks the PBOC
 * option and checks location before the driver is connected. The driver then reports progress
 * through the delegate callbacks. A connection leads to an order or server-time request, and a
 * card check ends in a PIN entry or an online-process request. Each of these triggers the matching
 * pay, cancel, balance or reverse request. Card, key and PIN values build up in shared fields
 * across those callbacks. Every path ends in one of the finish methods, which put the
 * TransactionInfo into the result intent.
 */
package com.chinaums.mpos.activity.acquire;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinaums.mpos.IcCardUploadCallback;
import com.chinaums.mpos.ServerTimeCallback;
import com.chinaums.mpos.OrderInfoCallback;
import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.UserCancelTransactionTask;
import com.chinaums.mpos.OpenDeviceManagerTask;
import com.chinaums.mpos.UserCancelTask;
import com.chinaums.mpos.BalanceInquiryCallback;
import com.chinaums.mpos.PayCallback;
import com.chinaums.mpos.RelocateLocationListener;
import com.chinaums.mpos.CardType;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.AppConstants;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.LocationInfo;
import com.chinaums.mpos.LocationListenerBase;
import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.DefaultCallback;
import com.chinaums.mpos.LandscapeSwipeView;
import com.chinaums.mpos.PortraitSwipeView;
import com.chinaums.mpos.BundleUtil;
import com.chinaums.mpos.DialogUtil;
import com.chinaums.mpos.SystemUtil;
import com.chinaums.mpos.Logger;
import com.chinaums.mpos.model.DriverInfo;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.OpenLocationSettingsListener;
import com.chinaums.mpos.net.action.BalanceInquiryAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.GetServerTimeAction;
import com.chinaums.mpos.net.action.ICUploadAction;
import com.chinaums.mpos.net.action.ThirdPartyAcquireCancelAction;
import com.chinaums.mpos.net.action.ThirdPartyGeneralReverseAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.mpos.OrderInfoResultCallback;
import com.chinaums.mpos.AcquireCancelCallback;
import com.chinaums.mpos.AcquireCancelIcCallback;
import com.chinaums.mpos.GeneralReverseCallback;
import com.chinaums.mpos.CardCheckRetryTask;
import com.chinaums.mpos.CardCheckTimeoutTask;
import com.chinaums.mpos.StartSwipeAnimationTask;
import com.chinaums.mpos.CancelAfterUnsupportedPinTask;
import com.chinaums.mpos.CancelAfterNullPinTask;
import com.chinaums.mpos.OnlineResultCallback;
import com.chinaums.mpos.ConfirmDelayTask;
import com.chinaums.mpos.CancelLocationListener;
import com.chinaums.mpos.OpenDeviceSettingsListener;
import com.chinaums.mpos.CancelDeviceSettingsListener;
import com.chinaums.mpos.SwipeAnimationListener;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.BatteryStatus;
import com.chinaums.umsswipe.api.UMSSwipeBasic.CheckCardResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PINResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PrintInfoResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionResult;
import com.chinaums.umsswipe.api.UMSSwipeBasic.TransactionType;
import com.chinaums.umsswipe.api.UMSSwipeBasic.UpgradeFirmwareInfo;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the driver's delegate in connectBluetoothDriver. It is detached again in
 * ensureLocation, checkLocation and onDestroy by installing a UMSSwipeDelegateAdaptor, so no
 * callback reaches it between those points.
 */
public class BoxSwipeActivity extends AutoOrientationActivity implements
        OnClickListener, UMSSwipeICCDelegate {
    private TextView titleView;
    private ImageView backView;
    private TransactionInfo transactionInfo;
    private TextView statusView;
    private ImageView swipeImage, contactlessSwipeImage;
    private UMSSwipeICC swipeIcc;
    private UMSSwipeBasic.PbocOption pbocOption;
    private UMSSwipeBasic.CheckCardResult checkCardResult;
    private Hashtable<String, String> checkCardData;
    /**
     * These values are filled step by step by driver callbacks and read by the request builders.
     * Track and auth data come from the card check or the online-process table. The PIN pair comes
     * from the PIN result or that table. icData, pbocKsn and cardSerialNum come only from
     * onRequestOnlineProcess. boxId is the device id reported with the card check. terminalTime is
     * set by requestOrderInfo or setTerminalTime.
     */
    private String trackKsn, encTrack2Ex, authData, encPinData, pinKsn, icData,
            pbocKsn, terminalTime, cardSerialNum, boxId;
    private LinearLayout icSwipeLayout;
    private LinearLayout icSwipeContactlessLayout;

    private LinearLayout icSwipeContentLayout, icSwipeContactlessContent;
    private TextView mcrPromptView,
            boxTopView, boxBottomView;
    private LinearLayout demonstrationContainer;
    private RelativeLayout demonstrationLayout;
    /**
     * Read and cleared by confirmAndUpload. When true, the confirmation is followed by a delayed
     * ConfirmDelayTask instead of an immediate order query.
     */
    private boolean confirmPending = false;
    /**
     * Set by a PENDING_PROCESS card-check result and used up by the next TERMINATED transaction
     * result, which then resumes through confirmAndUpload.
     */
    private boolean pendingProcess = false;
    private boolean deviceDisconnected = false;
    /**
     * Starts as magnetic and is changed only by onReturnCheckCardResult. The request builders use
     * it to choose saleType and whether to attach IC data.
     */
    private CardType cardType = CardType.MEGNETIC_CARD;
    /**
     * Stays null until the first start, so startSwipeAnimationView can bail out early and never
     * starts a second animation.
     */
    private TranslateAnimation swipeAnimation;

    private View contentView;
    /**
     * Created with the activity, so the delayed retry, timeout and cancel tasks posted here run on
     * the thread that created it.
     */
    private Handler handler = new Handler();

    /**
     * The static methods below take the activity as their first argument and forward to private
     * members or fields. This lets code outside the class read or change this activity's state and
     * end it.
     */
    public static void cancelWithFailure(BoxSwipeActivity activity,
            String memo) {
        activity.finishWithFailure(memo);
    }

    public static void finishOk(BoxSwipeActivity activity) {
        activity.finishOk();
    }

    public static UMSSwipeICC getSwipeIcc(BoxSwipeActivity activity) {
        return activity.swipeIcc;
    }

    public static boolean isConfirmPending(BoxSwipeActivity activity) {
        return activity.confirmPending;
    }

    public static TransactionInfo getTransactionInfo(BoxSwipeActivity activity) {
        return activity.transactionInfo;
    }

    public static String nullToEmpty(BoxSwipeActivity activity, String str) {
        return activity.nullToEmpty(str);
    }

    public static void queryOrderInfo(BoxSwipeActivity activity,
            String orderId, String merOrderId) {
        activity.queryOrderInfo(orderId, merOrderId);
    }

    public static void setConfirmPending(BoxSwipeActivity activity,
            boolean confirmPending) {
        activity.confirmPending = confirmPending;
    }

    public static void setDeviceDisconnected(BoxSwipeActivity activity,
            boolean deviceDisconnected) {
        activity.deviceDisconnected = deviceDisconnected;
    }

    public static void setTerminalTime(BoxSwipeActivity activity,
            String terminalTime) {
        activity.terminalTime = terminalTime;
    }

    /**
     * Appends errCode to errInfo, or to the fallback when errInfo is null or empty. For example,
     * errInfo missing, errCode "E1" and fallback "X" give "XE1". A missing errCode is concatenated
     * as the text "null".
     */
    private String buildErrorMessage(Hashtable<String, String> transactionData,String fallback) {
        String errInfo = transactionData.get("errInfo");
        String errCode = transactionData.get("errCode");
        if (TextUtils.isEmpty(errInfo)) {
           return fallback + errCode;
        }
        return errInfo + errCode;
    }

    private String nullToEmpty(String str) {
        if (null == str) {
            return "";
        } else {
            return str;
        }
    }

    public static CardType getCardType(BoxSwipeActivity activity) {
        return activity.cardType;
    }

    public static void handleReversalResult(BoxSwipeActivity activity,
            boolean isFailure, Hashtable resp) {
        activity.finishAfterFailure(isFailure, resp);
    }

    public static void cancelActivity(BoxSwipeActivity activity) {
        activity.finishCancel();
    }

    /**
     * Types 2 and 3 get their own PBOC options and always show the swipe views. Every other type
     * uses ONLINE_PAY, and it shows the swipe views only when orderType is 1. Otherwise the prompt
     * panel is shown instead.
     */
    private void selectPbocOption() {
        switch (transactionInfo.transactionType) {
        case 2:
            pbocOption = UMSSwipeBasic.PbocOption.GET_TRACK2;
            break;
        case 3:
            pbocOption = UMSSwipeBasic.PbocOption.ONLINE_CANCEL;
            break;
        default:
            pbocOption = UMSSwipeBasic.PbocOption.ONLINE_PAY;
            // Returning here skips showSwipeViews, so the prompt panel stays as the final layout
            // for these orders.
            if (transactionInfo.orderType != 1) {
                showPromptPanel();
                return;
            }
        }

        showSwipeViews();
    }

    // 显示 拖拽动画 底部的提示 等布局
    private void showSwipeViews() {
        icSwipeContactlessLayout.setVisibility(View.VISIBLE);
        icSwipeContactlessContent.setVisibility(View.VISIBLE);
        // The null check lets the layout work without a box_top view. The bottom hint is only
        // forced visible in the portrait layout: initView picks the landscape view when
        // GlobalState.enabled is set.
        if (boxTopView != null) {
            boxTopView.setVisibility(View.VISIBLE);
        }
        demonstrationLayout.setVisibility(View.VISIBLE);
        if (!GlobalState.enabled) {
            boxBottomView.setVisibility(View.VISIBLE);
        }
        demonstrationContainer.setVisibility(View.GONE);
    }

    /**
     * Mirrors showSwipeViews but inverts which group is visible. It hides the contactless and
     * demonstration views and shows the demonstration container.
     */
    private void showPromptPanel() {
        // 不显示 拖拽动画图片
        icSwipeContactlessLayout.setVisibility(View.GONE);
        icSwipeContactlessContent.setVisibility(View.GONE);
        if (boxTopView != null) {
            boxTopView.setVisibility(View.GONE);
        }
        demonstrationLayout.setVisibility(View.GONE);
        if (!GlobalState.enabled) {
            boxBottomView.setVisibility(View.VISIBLE);
        }
        demonstrationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes a transaction that the reader left unfinished. With no script, TC or reversal data,
     * it confirms on the driver and then either schedules ConfirmDelayTask after 1000 ms or
     * queries the order at once, depending on confirmPending. When any of the three is present,
     * the data is uploaded instead and IcCardUploadCallback continues the flow.
     */
    private void confirmAndUpload(TransactionResult transactionResult,
            Hashtable<String, String> resp) {
        String orderId = resp.get("orderId");
        String pboc = resp.get("pbocKsn");
        String scriptData = resp.get("scriptData");
        String tcData = resp.get("tcData");
        String reversalIcData = resp.get("reversalData");

        if (StringUtils.isEmpty(scriptData) && StringUtils.isEmpty(tcData)
                && StringUtils.isEmpty(reversalIcData)) {
            // The flag is cleared before confirming, so a later call with the same empty data
            // takes the immediate order-query branch.
            if (confirmPending) {
                confirmPending = false;
                swipeIcc.confirmTransaction();
                handler.postDelayed(new ConfirmDelayTask(this), 1000);
            } else {
                swipeIcc.confirmTransaction();
                requestOrderInfo();
            }
        } else {
            ICUploadAction.Request request = new ICUploadAction.Request();
            request.boxId = boxId;
            request.tcIcData = tcData;
            request.scrRstIcData = scriptData;
            request.icCardDataKsn = pboc;
            request.orderId = orderId;
            request.reversalIcData = "";

            NetManager.sendRequest(this, request, NetManager.TIMEOUT.NORMAL,
                    ICUploadAction.Response.class, new IcCardUploadCallback(
                            this));
        }
    }

    /**
     * Uploads the IC result data (TC, script result and, when reversal is supported, the reversal
     * data) tied to the order and box. OnlineResultCallback receives isFailure and the raw
     * response, so the final outcome is decided only after the upload answers. Both APPROVED
     * (isFailure false) and TERMINATED with reversal data (isFailure true) come through here.
     */
    private void handleOnlineTransactionResult(
            TransactionResult transactionResult,
            Hashtable<String, String> resp, boolean isFailure) {
        Logger.debug("umsActivity handleOnlineTransactionResult transactionResult="+transactionResult);
        // Remarks are not stored here for type 3. onReturnTransactionResult still calls
        // saveICRemarks for every result after this method returns.
        if (transactionInfo.transactionType != 3) {
            saveICRemarks(resp);
        }

        String orderId = resp.get("orderId");
        String pboc = resp.get("pbocKsn");
        String scriptData = resp.get("scriptData");
        String tcData = resp.get("tcData");
        String reversalIcData = resp.get("reversalData");

        ICUploadAction.Request request = new ICUploadAction.Request();
        request.boxId = boxId;
        request.tcIcData = tcData;
        request.scrRstIcData = scriptData;
        request.icCardDataKsn = pboc;
        request.orderId = orderId;
        // Without reversal support, the reversal data is sent as an empty string even when the
        // card produced some.
        if (transactionInfo.supportReversal) {
            request.reversalIcData = reversalIcData;
        } else {
            request.reversalIcData = "";
        }
        NetManager.sendRequestWithOption(this, request, NetManager.TIMEOUT.NORMAL,
                ICUploadAction.Response.class, true,
                new OnlineResultCallback(this, isFailure, resp));
    }

    /**
     * Splits a "|"-separated list of "key:value" items into a map. For example, "TC:AB|CVR:12|X"
     * gives TC=AB, CVR=12 and X with an empty value. Only the text between the first and second
     * colon is kept as the value. A repeated key keeps its last value, and a null mark gives an
     * empty map.
     */
    private HashMap<String, String> parseMarkMap(String mark) {
        if (mark == null) {
            return new HashMap<String, String>();
        }
        HashMap<String, String> markMap = new HashMap<String, String>();
        String[] items = mark.split("\\|");
        for (String item : items) {
            String[] kv;
            kv = item.split(":");
            if (kv.length > 1) {
                markMap.put(kv[0], kv[1]);
            } else {
                markMap.put(kv[0], "");
            }
        }
        return markMap;
    }

    /**
     * Turns the mark string in a driver or server table into remark entries for the session,
     * renaming three keys. The result replaces the session remarks each time. The order of entries
     * follows HashMap iteration and is not defined.
     */
    private void saveICRemarks(Hashtable<String, String> resp) {
        List<SignRemarkInfo> remarks = new ArrayList<SignRemarkInfo>();
        Logger.debug("BoxSwipeActivity saveICRemarks " + resp.get("mark"));
        HashMap<String, String> markMap = parseMarkMap(resp.get("mark"));
        for (String markKey : markMap.keySet()) {
            SignRemarkInfo remark = new SignRemarkInfo();
            if ("TC".equals(markKey)) {
                remark.id = "ARQC";
                remark.name = "ARQC";
            } else if ("UNPR".equals(markKey)) {
                remark.id = "UnprNo";
                remark.name = "UnprNo";
            } else if ("CVR".equals(markKey)) {
                remark.id = "CVMR";
                remark.name = "CVMR";
            } else if ("Term Capa".equals(markKey)) {
                // The id becomes "TermCapa". Unlike the other branches, no name is assigned here.
                remark.id = "Term Capa".replace(" ", "");
            } else {
                remark.id = markKey;
                remark.name = markKey;
            }
            remark.value = markMap.get(markKey);
            // The literal text "null" coming from the mark string is stored as an empty value.
            if ("null".equals(remark.value)) {
                remark.value = "";
            }
            remarks.add(remark);
        }
        SessionHolder.setRemarks(remarks);
    }

    /**
     * Only a failure with reversal support ends as canceled with a message. A failure without
     * reversal support, and any success, ends with RESULT_OK.
     */
    private void finishAfterFailure(boolean isFailure,
            Hashtable<String, String> resp) {
        if (isFailure && transactionInfo.supportReversal) {
            finishWithFailure("交易失败扣款已冲正");
        } else {
            finishOk();
        }
    }

    /**
     * The finish methods differ only in result code and whether resultDesc is overwritten.
     * finishOk and finishCancel keep resultDesc as it is. finishWithFailure uses RESULT_CANCELED,
     * finishWithSuccess uses RESULT_OK, and finishWithResultDesc uses the custom code 1000.
     */
    private void finishOk() {
        Intent intent = new Intent();
        intent.putExtra("TransactionInfo", transactionInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishCancel() {
        Intent intent = new Intent();
        intent.putExtra("TransactionInfo", transactionInfo);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void finishWithFailure(String memo) {
        Intent intent = new Intent();
        transactionInfo.resultDesc = memo;
        intent.putExtra("TransactionInfo", transactionInfo);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void finishWithResultDesc(String desc) {
        Intent intent = new Intent();
        transactionInfo.resultDesc = desc;
        intent.putExtra("TransactionInfo", transactionInfo);
        // 1000 is neither RESULT_OK nor RESULT_CANCELED, so the caller must check for this code
        // explicitly.
        setResult(1000, intent);
        finish();
    }

    public static boolean isDeviceDisconnected(BoxSwipeActivity activity) {
        return activity.deviceDisconnected;
    }

    public static void startSwipeAnimation(BoxSwipeActivity activity) {
        activity.startSwipeAnimationView();
    }

    public static void connectDriver(BoxSwipeActivity activity) {
        activity.connectBluetoothDriver();
    }

    public static void startCardCheckFor(BoxSwipeActivity activity) {
        activity.startCardCheck();
    }

    public static void requestOrderInfoFor(BoxSwipeActivity activity) {
        activity.requestOrderInfo();
    }

    public static void sendReverseRequestFor(BoxSwipeActivity activity) {
        activity.sendReverseRequest();
    }

    public static void requestReverse(BoxSwipeActivity activity) {
        activity.sendReverseRequest();
    }

    public static void finishWithSuccessDesc(BoxSwipeActivity activity,
            String resultDesc) {
        activity.finishWithSuccess(resultDesc);
    }

    private void finishWithSuccess(String resultDesc) {
        Intent intent = new Intent();
        transactionInfo.resultDesc = resultDesc;
        intent.putExtra("TransactionInfo", transactionInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void finishWithDesc(BoxSwipeActivity activity, String desc) {
        activity.finishWithResultDesc(desc);
    }

    /**
     * The order matters. initView creates the views that initIntentData and selectPbocOption
     * change. initIntentData loads transactionInfo, which selectPbocOption reads. ensureLocation
     * runs last because it may start the animation and the driver connection.
     */
    @Override
    protected void initActivity(int orientation) {
        initView();
        // Keeps the display on while the customer handles the card and the reader.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initIntentData();
        selectPbocOption();
        ensureLocation();
        Log.i("TAG", "initActivity");
    }

    private void initIntentData() {
        // 设置抬头
        Intent intent = getIntent();
        // The starter must supply this extra: the next line reads from it, and a missing extra
        // gives a NullPointerException.
        transactionInfo = intent
                .getParcelableExtra("TransactionInfo");
        if (!transactionInfo.supportICCard) {
            icSwipeLayout.setVisibility(View.INVISIBLE);
            icSwipeContentLayout.setVisibility(View.INVISIBLE);
            boxTopView.setVisibility(View.GONE);
            boxBottomView.setVisibility(View.VISIBLE);
        }
        // The hint is shown only when it equals this exact text. Any other hint leaves the
        // layout's prompt unchanged.
        if ("将借记卡紧贴卡槽底部平稳快速刷过".equals(transactionInfo.hint)) {
            mcrPromptView.setText(transactionInfo.hint);
        }
        titleView.setText(transactionInfo.title);
    }

    /**
     * Used by both the back key and the header back icon. Only the positive button has a task. The
     * negative button has a null listener and the transaction goes on.
     */
    public void confirmAbandon() {
        DialogUtil.showConfirmDialog(this, "操作尚未完成，确认放弃？", "是", "否",
                new UserCancelTransactionTask(this), null);
    }

    /**
     * Picks the landscape or portrait view class from GlobalState.enabled and scales it by the
     * device scale. bindViews then finds its children by tag.
     */
    private void initView() {
        float scale = SystemUtil.getScale(this);
        if (GlobalState.enabled) {
            contentView = new LandscapeSwipeView(this, scale);
        } else {
            contentView = new PortraitSwipeView(this, scale);
        }
        setContentView(contentView);
        bindViews();
    }

    /**
     * Views are found by tag, not by id, so both view classes must carry these tags. A missing tag
     * leaves the field null. For head_back, that fails at once on the next line.
     */
    private void bindViews() {
        titleView = (TextView) contentView.findViewWithTag("head_title");
        backView = (ImageView) contentView.findViewWithTag("head_back");
        backView.setOnClickListener(this);
        swipeImage = (ImageView) contentView.findViewWithTag("mIvSwipe");
        contactlessSwipeImage = (ImageView) contentView
                .findViewWithTag("mIvSwipe_contactless");
        statusView = (TextView) contentView.findViewWithTag("mTvStatus");
        icSwipeLayout = (LinearLayout) contentView.findViewWithTag("ic_swipe");
        icSwipeContentLayout = (LinearLayout) contentView
                .findViewWithTag("ic_swipe_content");
        boxTopView = (TextView) contentView.findViewWithTag("box_top");
        mcrPromptView = (TextView) contentView.findViewWithTag("MCR_prompt");
        boxBottomView = (TextView) contentView.findViewWithTag("box_bottom");
        demonstrationContainer = (LinearLayout) contentView
                .findViewWithTag("llDemonstration");
        demonstrationLayout = (RelativeLayout) contentView
                .findViewWithTag("rlDemonstration");
        icSwipeContactlessContent = (LinearLayout) contentView
                .findViewWithTag("ic_swipe_content_contactless");
        icSwipeContactlessLayout = (LinearLayout) contentView
                .findViewWithTag("ic_swipe_contactless");
    }

    /**
     * For request 154, only RESULT_OK goes on to the location check, and anything else cancels.
     * Request 155 forwards TransactionInfo and SaleSlipResult from the returned data and always
     * finishes with RESULT_OK. This holds even when data is null, in which case the intent has no
     * extras. Any other request code, for example a return from a settings screen, re-runs
     * ensureLocation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "onActivityResult--->" + resultCode);
        switch (requestCode) {
        case 154:
            if (resultCode == RESULT_OK) {
                break;
            }
            finishCancel();
            return;
        case 155:
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("TransactionInfo",
                        (Parcelable) data.getParcelableExtra("TransactionInfo"));
                intent.putExtra("SaleSlipResult",
                        (Parcelable) data.getParcelableExtra("SaleSlipResult"));
            }
            setResult(RESULT_OK, intent);
            finish();
            return;
        default:
            break;
        }
        ensureLocation();
    }

    @Override
    public void onBackPressed() {
        confirmAbandon();
    }

    @Override
    public void onBatteryLow(BatteryStatus status) {
        DialogUtil.showMessage(this, "电量低");
    }

    @Override
    public void onClick(View v) {
        confirmAbandon();
    }

    /**
     * The reader is reset, and an adaptor replaces this activity as delegate, so driver callbacks
     * after destruction do not reach it.
     */
    @Override
    protected void onDestroy() {
        if (swipeIcc != null) {
            // 释放drivier
            swipeIcc.resetUMSSwipe();
            swipeIcc.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
        }
        super.onDestroy();
    }

    /**
     * The progress dialog was opened by connectBluetoothDriver. Once connected, the next step is
     * the order or server-time request.
     */
    @Override
    public void onDeviceConnected() {
        DialogUtil.dismissProgress();
        showStatus("设备已连接");
        requestOrderInfo();
    }

    /**
     * The flag is recorded before the dialog so that code outside the class can read it through
     * isDeviceDisconnected.
     */
    @Override
    public void onDeviceDisconnected() {
        deviceDisconnected = true;
        DialogUtil.dismissProgress();
        showBluetoothError("易POS蓝牙连接失败");
    }

    @Override
    public void onDevicePlugged() {
        // Nothing to do
    }

    @Override
    public void onDeviceUnplugged() {
        // Nothing to do
    }

    @Override
    public void onDisplayText(String text) {
        showStatus(text);
    }

    /**
     * Every driver error ends the activity as a user cancel, whatever the error code. The message
     * shown next is only visible until the activity closes.
     */
    @Override
    public void onError(ErrorCode errorCode, String message) {
        finishWithFailure("用户取消交易");
        showStatus("易POS错误：" + message);
    }

    @Override
    public void onNoDeviceDetected() {
        DialogUtil.dismissProgress();
        Logger.info("=================未检测到设备==============");
        showBluetoothError("易POS蓝牙连接失败");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPowerDown() {
        // Nothing to do
    }

    /**
     * Called when the card needs online authorisation. It stores the card, track and PIN values
     * the request builders read, then routes by transaction type. Type 2 returns all data to the
     * caller directly. Types 1, 7, 3 and 4 send their network request, and every other type
     * finishes as a failure.
     */
    @Override
    public void onRequestOnlineProcess(Hashtable<String, String> hashtable) {
        pbocKsn = hashtable.get("pbocKsn");
        cardSerialNum = hashtable.get("cardSeqNum");
        icData = hashtable.get("icData");
        trackKsn = hashtable.get("trackKsn");
        encTrack2Ex = hashtable.get("encTrack2Ex");
        pinKsn = hashtable.get("pinKsn");
        encPinData = hashtable.get("encPIN");

        saveICRemarks(hashtable);

        // checkCardData must be non-null here. Keys from the online-process table are added
        // second, so they overwrite check-card keys with the same name.
        if (transactionInfo.transactionType == 2) {
            Intent intent = new Intent();
            for (String key : checkCardData.keySet()) {
                intent.putExtra(key, checkCardData.get(key));
            }
            for (String key : hashtable.keySet()) {
                intent.putExtra(key, hashtable.get(key));
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (transactionInfo.transactionType == 1) {
            requestPay();
        } else if (transactionInfo.transactionType == 7) {
            requestAcquireCancel();
        } else if (transactionInfo.transactionType == 3) {
            requestAcquireCancelIc();
        } else if (transactionInfo.transactionType == 4) {
            requestBalanceInquiry();
        } else {
            finishWithFailure(transactionInfo.transactionType == 5 ? "不支持圈存"
                    : "未知请求类型");
        }
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applications) {
        // Nothing to do
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu,
            int apduLength) {
        // Nothing to do
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String firstResult,
            String secondResult) {
        // Nothing to do
    }

    /**
     * Stores the result and data, then acts on the card kind. NONE polls again. Chip and
     * contactless cards are accepted or refused by the transaction's support flags. A magnetic
     * swipe asks for the PIN, and the remaining outcomes finish with a failure message.
     */
    @Override
    public void onReturnCheckCardResult(CheckCardResult result,
            Hashtable<String, String> checkCardData) {
        showStatus("已刷卡");
        checkCardResult = result;
        Logger.error("checkCardResult = " + checkCardResult);
        this.checkCardData = checkCardData;
        switch (checkCardResult) {
        case NONE:
            // Posts a retry after 30 ms and a timeout task after 3000 ms. Both stay queued, and
            // each NONE result adds another pair.
            handler.postDelayed(new CardCheckRetryTask(this), 30);
            handler.postDelayed(new CardCheckTimeoutTask(this), 3000);
            break;
        case ICC:
            // An empty boxId is used when the driver sends no data. The authData read below still
            // needs a non-null table.
            boxId = checkCardData != null ? checkCardData.get("deviceId") : "";
            if (transactionInfo.supportOffline
                    || transactionInfo.supportICCard) {
                cardType = CardType.IC_CARD;
                authData = checkCardData.get("authData");
            } else {
                finishWithFailure("该交易不支持IC卡");
            }
            break;
        case QPASS:
            boxId = checkCardData != null ? checkCardData.get("deviceId") : "";
            if (transactionInfo.supportOffline
                    || transactionInfo.supportICCard) {
                if (transactionInfo.supportQpass) {
                    cardType = CardType.CONTACTLESS_CARD;
                    authData = checkCardData.get("authData");
                } else {
                    finishWithFailure("该交易不支持挥卡");
                }
            } else {
                finishWithFailure("该交易不支持IC卡");
            }
            break;
        case BAD_SWIPE:
            finishWithFailure("刷卡失败");
            break;
        case MAG_HEAD_FAIL:
            finishWithFailure("磁头错误");
            break;
        case MCR:
            boxId = checkCardData != null ? checkCardData.get("deviceId") : "";
            cardType = CardType.MEGNETIC_CARD;
            // For type 2, nothing is stored and no PIN is requested for a magnetic card.
            if (transactionInfo.transactionType != 2) {
                String serviceCode = checkCardData.get("serviceCode");
                // When IC is supported, a chip card swiped on its magnetic stripe is refused. A
                // service code of "201" or "620" is rejected, while "101" or a null code goes on
                // to PIN entry.
                if (transactionInfo.supportICCard
                        && this.startsWithTwoOrSix(serviceCode)) {
                    finishWithFailure("不允许降级使用IC卡，请插卡交易");
                } else {
                    trackKsn = checkCardData.get("trackKsn");
                    encTrack2Ex = checkCardData.get("encTrack2Ex");
                    authData = checkCardData.get("authData");
                    swipeIcc.requestPIN();
                }
            }
            break;
        case NOT_ICC:
            finishWithFailure("非IC卡");
            break;
        // No request is made here. The flag is picked up when the driver later reports TERMINATED.
        case PENDING_PROCESS:
            pendingProcess = true;
            authData = checkCardData.get("authData");
            break;
        case OLD_DEVICE:
            finishWithFailure("一代盒子");
            break;
        default:
            finishWithFailure("刷卡超时");
            break;
        }
    }

    private boolean startsWithTwoOrSix(String serviceCode) {
        return serviceCode != null
                && (serviceCode.startsWith("2") || serviceCode.startsWith("6"));
    }

    @Override
    public void onReturnCheckDeviceResult(boolean result) {
        // Nothing to do
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        // Nothing to do
    }

    @Override
    public void onReturnGetOfflineTransactionInfoResult(
            Hashtable<String, String> transactionInfoTable) {
        // Nothing to do
    }

    @Override
    public void onReturnGetOfflineTransactionsResult(int count,
            ArrayList<Hashtable<String, String>> transactions) {
        // Nothing to do
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksnTable) {
        // Nothing to do
    }

    @Override
    public void onReturnOfflineInquiry(Hashtable<String, Object> inquiryResult) {
        // Nothing to do
    }

    @Override
    public void onReturnPAN(String pan) {
        showStatus("返回卡号：" + pan);
    }

    /**
     * ENTERED with both values and BYPASS (empty PIN values) fall through to the type dispatch
     * below. A null value on ENTERED, or UNSUPPORTED, schedules a delayed cancel task after 3000
     * ms. CANCEL finishes at once except for chip cards.
     */
    @Override
    public void onReturnPINResult(PINResult result, String pinKsn,
            String pinBlock) {
        switch (result) {
        case ENTERED:
            if (pinKsn == null || pinBlock == null) {
                nullToEmpty("用户取消交易");
                handler.postDelayed(new CancelAfterNullPinTask(this), 3000);
                return;
            } else {
                this.encPinData = pinBlock;
                this.pinKsn = pinKsn;
                break;
            }
        case BYPASS:
            this.encPinData = "";
            this.pinKsn = "";
            break;
        case CANCEL:
            // For chip cards the activity is not finished here and stays open.
            if (checkCardResult != CheckCardResult.ICC) {
                finishWithFailure("用户取消交易");
            }
            return;
        case UNSUPPORTED:
            nullToEmpty("用户取消交易");
            handler.postDelayed(new CancelAfterUnsupportedPinTask(this), 3000);
            return;
        default:
        }
        // Only types 1, 3, 7 and 4 send a request from here. Any other type, including 2, does
        // nothing after the PIN.
        if (transactionInfo.transactionType == 1) {
            requestPay();
        } else if (transactionInfo.transactionType == 3) {
            requestAcquireCancelIc();
        } else if (transactionInfo.transactionType == 7) {
            requestAcquireCancel();
        } else if (transactionInfo.transactionType == 4) {
            requestBalanceInquiry();
        }
    }

    @Override
    public void onReturnPowerOffIccResult(boolean result) {
        // Nothing to do
    }

    @Override
    public void onReturnPowerOnIccResult(boolean result,
            String atr, String ksn, int atrLength) {
        // Nothing to do
    }

    @Override
    public void onReturnPrintInfoResult(PrintInfoResult printInfoResult) {
        // Nothing to do
    }

    /**
     * APPROVED uploads the result unless the type is 2. TERMINATED either resumes a pending
     * transaction or, when key and reversal data exist, uploads as a failure. OFFLINE_ACCEPTED
     * does nothing, and every other result ends with a failure message built from the response.
     */
    @Override
    public void onReturnTransactionResult(TransactionResult result,
            Hashtable<String, String> resp) {
        switch (result) {
        case APPROVED:
            if (transactionInfo.transactionType != 2) {
                handleOnlineTransactionResult(result, resp, false);
            }
            break;
        case DECLINED:
            finishWithFailure(buildErrorMessage(resp,"卡片拒绝交易"));
            break;
        case TERMINATED:
            if (pendingProcess) {
                pendingProcess = false;
                nullToEmpty("上笔IC卡交易未完成，系统将继续该交易");
                confirmAndUpload(result, resp);
            } else {
                String pboc = resp.get("pbocKsn");
                String reversalIcData = resp.get("reversalData");
                if (!transactionInfo.supportReversal) {
                    reversalIcData = "";
                }
                // The upload path is taken only when pbocKsn and reversal data are present, with
                // or without tcData (a driver's report of an unfinished transaction carries none),
                // and reversal data was just blanked when reversal is unsupported. So without
                // reversal support this branch always ends with a failure result, and never with
                // an upload.
                if (!BundleUtil.isEmptyValue(pboc)
                        && !BundleUtil.isEmptyValue(reversalIcData)) {

                    handleOnlineTransactionResult(result, resp, true);
                } else {
                    finishWithFailure(buildErrorMessage(resp,"用户取消交易"));
                }
            }
            break;
        case CANCEL:
            finishWithFailure(buildErrorMessage(resp,"用户取消交易"));
            break;
        case DEVICE_ERROR:
            finishWithFailure(buildErrorMessage(resp,"设备错误"));
            break;
        case OFFLINE_ACCEPTED:
            break;
        default:
            finishWithFailure(buildErrorMessage(resp,"设备终止交易"));
            break;
        }
        // These last two steps run for every result, including after a finish call above. The
        // remarks saved here replace any saved earlier in this transaction.
        showStatus("已返回IC卡交易结果");
        saveICRemarks(resp);
    }

    @Override
    public void onReturnUpdateAIDResult(boolean result) {
        // Nothing to do
    }

    @Override
    public void onReturnUpdateRIDResult(boolean result) {
        // Nothing to do
    }

    @Override
    public void onReturnUpgradeFirmwareProgress(
            UpgradeFirmwareInfo upgradeFirmwareInfo,
            String progress) {
        // Nothing to do
    }

    @Override
    public void onStartPboc() {
        showStatus("开始PBOC流程");
    }

    @Override
    public void onWaitingForCard() {
        showStatus("请刷卡");
    }

    private void showStatus(String msg) {
        statusView.setText(msg);
    }

    /**
     * Moves both swipe images from -100 to +100 pixels along x over 3000 ms and repeats without
     * end. One Animation object is shared by both images, so they move in step.
     */
    private void startSwipeAnimationView() {
        if (swipeAnimation != null) {
            return;
        }

        swipeAnimation = new TranslateAnimation(-100.0f, 100.0f, 0.0f, 0.0f);
        swipeAnimation.setDuration(3000);

        swipeAnimation.setRepeatCount(Animation.INFINITE);
        swipeImage.startAnimation(swipeAnimation);
        contactlessSwipeImage.startAnimation(swipeAnimation);
        swipeAnimation.setAnimationListener(new SwipeAnimationListener(this));
        swipeAnimation.start();

    }

    /**
     * hasDriver is false only when both the stored name and the identifier are empty strings. A
     * name of "" with identifier "X" counts as having a driver. Without a usable driver, swipeIcc
     * is cleared and the user is sent toward device settings.
     */
    private void connectBluetoothDriver() {
        DriverInfo driverInfo = BoxManager.getDriverInfo();
        boolean hasDriver = !("".equals(AppConfig.getDriverName()) && "".equals(AppConfig.getDriverIdentifier()));
        if (driverInfo.driverId >= 0 && hasDriver) {
            swipeIcc = driverInfo.driver;
            swipeIcc.setUMSSwipeDelegate(this);
            DialogUtil.showProgress(this, "易POS连接中", false);
            // The result arrives later through onDeviceConnected, onDeviceDisconnected or
            // onNoDeviceDetected, which close the progress dialog.
            swipeIcc.startBluetooth(driverInfo.driverName,
                    driverInfo.driverIdentifier);
            showStatus("易POS连接中");
        } else {
            swipeIcc = null;
            showConnectPosDialog();
        }
    }

    // 显示设置界面dialog
    private void showConnectPosDialog() {
        DialogUtil.showConfirmDialog(this, "请先连接易POS", "设置", "取消",
                new OpenDeviceSettingsListener(this),
                new CancelDeviceSettingsListener(this));
    }

    // 打开设置界面
    private void showBluetoothError(String string) {
        DialogUtil.showConfirmDialog(this, string, "设置", "取消",
                new OpenDeviceManagerTask(this), new UserCancelTask(this));
    }

    /**
     * Runs at startup and again from onActivityResult. The driver is detached first, so no driver
     * callbacks arrive while location is checked. With a known location, the animation starts and
     * the driver is connected, which installs this activity as delegate again. A blank location
     * starts a location request, and a disabled location service asks the user to enable it.
     */
    private void ensureLocation() {
        if (null != swipeIcc) {
            swipeIcc.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
        }
        if (SystemUtil.isLocationEnabled(this)) {
            Logger.debug("定位信息：" + LocationInfo.getLocation() + "，地址："
                    + LocationInfo.getAddress());
            if (StringUtils.isBlank(LocationInfo.getLocation())) {
                DialogUtil.showProgress(this, "系统定位中", false);
                LocationInfo.getInstance().requestLocation(
                        new RelocateLocationListener(this));
            } else {
                startSwipeAnimationView();
                connectBluetoothDriver();
            }

        } else {
            DialogUtil.showConfirmDialog(this, "您需开启定位功能方可进行收款交易", "确定",
                    "取消", new OpenLocationSettingsListener(this),
                    new CancelLocationListener(this));

        }
    }

    /**
     * Chip and contactless cards both send saleType "10" with the IC data. A magnetic card sends
     * "0" with only track and PIN data. Unlike the pay and cancel requests, no location check is
     * made before sending.
     */
    private void requestBalanceInquiry() {
        BalanceInquiryAction.BalanceInquiryRequest request = new BalanceInquiryAction.BalanceInquiryRequest();
        request.orderId = transactionInfo.orderId;
        // Appends "00" to the 14-character terminal time, giving the same 16-character value that
        // startCardCheck passed to the reader as authRandom.
        request.authRandomNum = terminalTime + "00";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = encTrack2Ex;
        request.personIdDataKsn = encPinData;
        request.pinKsn = pinKsn;
        if (cardType == CardType.IC_CARD || cardType == CardType.CONTACTLESS_CARD) {
            request.saleType = "10";
            request.icCardData = icData;
            request.icCardSn = cardSerialNum;
            request.icCardDataKsn = pbocKsn;
        } else {
            request.saleType = "0";
        }

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW,
                BalanceInquiryAction.BalanceInquiryResponse.class,
                new BalanceInquiryCallback(this));
    }

    /**
     * Called right after the request is constructed, so it succeeds only if construction fills
     * sourceLocation with non-blank text. On failure it shows a message, stops location updates,
     * finishes as canceled, and resets and detaches the reader.
     */
    private boolean checkLocation(BaseRequest request) {
        if (request.sourceLocation != null
                && !"".equals(request.sourceLocation.trim())) {
            return true;
        } else {
            DialogUtil.showMessage(this, "系统定位失败");
            LocationInfo.getInstance().stopLocation(new LocationListenerBase());
            finishCancel();
            if (null != swipeIcc) {
                swipeIcc.resetUMSSwipe();
                swipeIcc.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
            }
            return false;
        }
    }

    /**
     * saleType is "10" for contact chip, "11" for contactless and "0" for magnetic stripe. IC data
     * is attached only for the two chip kinds. For contactless cards the transaction is confirmed
     * on the reader before the request is sent.
     */
    private void requestPay() {
        PayRequest request = new PayRequest();
        if (!checkLocation(request)) {
            return;
        }
        request.orderId = transactionInfo.orderId;
        request.merOrderId = transactionInfo.merOrderId;
        request.authRandomNum = terminalTime + "00";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = encTrack2Ex;
        request.personIdDataKsn = encPinData;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;
        request.saleSlipType = transactionInfo.saleSlipType;
        request.isSupportDebitCard = transactionInfo.isSupportDebitCard;
        if (cardType == CardType.IC_CARD) {
            request.saleType = "10";
            request.icCardData = icData;
            request.icCardSn = cardSerialNum;
            request.icCardDataKsn = pbocKsn;
        } else if (cardType == CardType.CONTACTLESS_CARD) {
            request.saleType = "11";
            request.icCardData = icData;
            request.icCardSn = cardSerialNum;
            request.icCardDataKsn = pbocKsn;
        } else {
            request.saleType = "0";
        }
        // Copied into transactionInfo so that the result intent tells the caller how the card was
        // read.
        transactionInfo.saleType = request.saleType;

        if (cardType == CardType.CONTACTLESS_CARD) {
            swipeIcc.confirmTransaction();
        }

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW,
                PayResponse.class, new PayCallback(this));
    }

    /**
     * Builds the cancel request for type 7 with amount, operator and memo from transactionInfo.
     * Only a contact chip card is confirmed on the reader and given saleType "10" with IC data.
     */
    private void requestAcquireCancel() {
        ThirdPartyAcquireCancelAction.Request request = new ThirdPartyAcquireCancelAction.Request();

        if (!checkLocation(request)) {
            return;
        }
        request.orderId = transactionInfo.orderId;
        request.merOrderId = transactionInfo.merOrderId;
        request.authRandomNum = terminalTime + "00";
        request.amount = transactionInfo.amount + "";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = encTrack2Ex;
        request.personIdDataKsn = encPinData;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;
        request.operator = transactionInfo.operator;
        request.remark = transactionInfo.memo;
        request.saleType = "0";
        transactionInfo.saleType = request.saleType;
        if (cardType == CardType.IC_CARD) {
            swipeIcc.confirmTransaction();
            request.saleType = "10";
            request.icCardData = icData;
            request.icCardSn = cardSerialNum;
            request.icCardDataKsn = pbocKsn;
        }

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW,
                ThirdPartyAcquireCancelAction.Response.class,
                new AcquireCancelCallback(this));
    }

    /**
     * Used for type 3. It sends the same cancel fields with saleType "0" and confirms on the
     * reader for both chip kinds. The response goes to AcquireCancelIcCallback.
     */
    private void requestAcquireCancelIc() {
        ThirdPartyAcquireCancelAction.Request request = new ThirdPartyAcquireCancelAction.Request();

        if (!checkLocation(request)) {
            return;
        }
        request.orderId = transactionInfo.orderId;
        request.merOrderId = transactionInfo.merOrderId;
        request.authRandomNum = terminalTime + "00";
        request.amount = transactionInfo.amount + "";
        request.boxId = boxId;
        request.authData = authData;
        request.trackKsn = trackKsn;
        request.track2DataKsn = encTrack2Ex;
        request.personIdDataKsn = encPinData;
        request.pinKsn = pinKsn;
        request.msgType = transactionInfo.msgType;
        request.operator = transactionInfo.operator;
        request.remark = transactionInfo.memo;
        request.saleType = "0";
        transactionInfo.saleType = request.saleType;
        if (cardType == CardType.IC_CARD || cardType == CardType.CONTACTLESS_CARD) {
            swipeIcc.confirmTransaction();
        }

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW,
                ThirdPartyAcquireCancelAction.Response.class,
                new AcquireCancelIcCallback(this));
    }

    /**
     * Only the order id is sent. The response is handled by GeneralReverseCallback.
     */
    private void sendReverseRequest() {
        ThirdPartyGeneralReverseAction.Request request = new ThirdPartyGeneralReverseAction.Request();
        request.orderId = transactionInfo.orderId;

        NetManager.sendRequest(this, request, NetManager.TIMEOUT.VERY_SLOW,
                ThirdPartyGeneralReverseAction.Response.class,
                new GeneralReverseCallback(this));
    }

    /**
     * terminalTime must already be set, or substring fails. For type 2, requestOrderInfo sets it.
     * Otherwise it is set only through setTerminalTime. With a time of 12345678901234, authRandom
     * becomes 1234567890123400 and trackRandom 123456789012.
     */
    private void startCardCheck() {
        handler.post(new StartSwipeAnimationTask(this));
        // Resets the stored result so a new check starts from NONE. This state is also what
        // onReturnPINResult compares against.
        checkCardResult = CheckCardResult.NONE;
        String authRandomNum = terminalTime + "00";
        String trackRandom = terminalTime.substring(0, 12);
        TransactionType identifier = TransactionType.GOODS;
        // Only this exact message type switches the reader's transaction type to TRANSFER. All
        // others use GOODS.
        if ("21000525".equals(transactionInfo.msgType)) {
            identifier = TransactionType.TRANSFER;
        }

        Hashtable<String, String> tags = new Hashtable<String, String>();
        tags.put("orderId", transactionInfo.orderId);
        tags.put("trackRandom", trackRandom);
        tags.put("authRandom", authRandomNum);
        tags.put("amount", String.valueOf(transactionInfo.amount));
        tags.put("terminalTime", terminalTime);
        // The identifier tag is always "03", separate from the TransactionType argument passed to
        // checkCard.
        tags.put("identifier", "03");
        // The merchant options are sent as the strings "true" or "false", and qpsLimit as its
        // decimal text.
        tags.put("isUseCDCVM", SessionHolder.getMerchant().isUseCDCVM ? "true" : "false");
        tags.put("isNeedPIN", SessionHolder.getMerchant().isNeedPIN ? "true" : "false");
        tags.put("isUseBINA", SessionHolder.getMerchant().isUseBINA ? "true" : "false");
        tags.put("isUseBINB", SessionHolder.getMerchant().isUseBINB ? "true" : "false");
        tags.put("qpsLimit", SessionHolder.getMerchant().qpsLimit+"");

        // Only for this app tag, a JSON object with binAList and binBList is built. Each list
        // holds one entry with a bank name and a bins array. If building the JSON throws, an empty
        // string is sent.
        if (AppConstants.BIN_TABLE_TAG.equals(GlobalState.appTag)) {
            // add binTables dynamically
        	String binTables = "";
            try {
                JSONObject dynamicBins = new JSONObject();
                JSONArray binA = new JSONArray();
                JSONObject groupA = new JSONObject();
                groupA.put("bank", "银行A");
                JSONArray groupA1BINS = new JSONArray();
                groupA1BINS.put(0, "16621444");
                groupA.put("bins", groupA1BINS);
                binA.put(0, groupA);
                JSONArray binB = new JSONArray();
                JSONObject groupB = new JSONObject();
                groupB.put("bank", "银行B1");
                JSONArray groupB1BINS = new JSONArray();
                groupB1BINS.put(0, "16621844");
                groupB.put("bins", groupB1BINS);
                binB.put(0, groupB);

                dynamicBins.put("binAList", binA);
                dynamicBins.put("binBList", binB);
                binTables = dynamicBins.toString();
            } catch (JSONException e) {
            }
            tags.put("binTables", binTables);
        }
        // The reader answers through onReturnCheckCardResult.
        swipeIcc.checkCard(pbocOption, identifier,	tags);
    }

    /**
     * Type 2 does not look up an order. It stamps terminalTime from the device clock and asks for
     * the server time. Every other type fetches the order by orderId and merOrderId. The callbacks
     * receive this activity so they can continue the flow.
     */
    @SuppressLint("SimpleDateFormat")
    private void requestOrderInfo() {
        BaseRequest request;
        TIMEOUT timeout;
        Class clazz;
        DefaultCallback callback;

        if (transactionInfo.transactionType == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date time = new Date();
            // The format gives 14 characters, which startCardCheck needs for its 12-character
            // substring.
            terminalTime = sdf.format(time);
            request = new GetServerTimeAction.GetServerTimeRequest();
            timeout = TIMEOUT.NORMAL;
            clazz = GetServerTimeAction.GetServerTimeResponse.class;
            callback = new ServerTimeCallback(this);
        } else {
            request = new GetOrderInfoAction.Request();
            ((GetOrderInfoAction.Request) request).orderId = transactionInfo.orderId;
            ((GetOrderInfoAction.Request) request).merOrderId = transactionInfo.merOrderId;
            timeout = TIMEOUT.NORMAL;
            clazz = ThirdPartyGetOrderInfoAction.Response.class;
            callback = new OrderInfoCallback(this);
        }

        NetManager.sendRequest(this, request, timeout, clazz, callback);
    }

    /**
     * Unlike requestOrderInfo, it queries any given order pair. The answer goes to
     * OrderInfoResultCallback rather than OrderInfoCallback.
     */
    private void queryOrderInfo(String orderId, String merOrderId) {
        GetOrderInfoAction.Request request = new GetOrderInfoAction.Request();
        request.orderId = orderId;
        request.merOrderId = merOrderId;
        NetManager
                .sendRequest(this, request, TIMEOUT.NORMAL,
                        ThirdPartyGetOrderInfoAction.Response.class,
                        new OrderInfoResultCallback(this));
    }

}
