/*
 * Hosts the fee-payment web page and carries out the payments the page asks for. The page's
 * actions reach onUnknownAction: "nativePay" launches a mini-program payment through
 * MiniProgramPayTool, and "ccbPay" starts the LoadCheckNotDeskUtils SDK. Every outcome goes back
 * to the page as a "payResult" JavaScript call built by PayChannelModel.getPayRelult. The flags
 * bPaying and bMiniProgramPayStatus mark a payment in flight; when no result arrives, onResume or
 * checkIsMiniPayStatus reports an unknown status instead and clears the flag. In onSuccess, a
 * chain of API replies turns a sign into a sequence number and then into pay data handed to
 * payChannelModel.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ccbspecialmarketpay.ccb.llbt.ccbpaylibrary.LoadCheckNotDeskUtils;
import ccbspecialmarketpay.ccb.llbt.ccbpaylibrary.utils.PayResultCallback;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PayFeeSignBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.PayChannelModel;
import cn.lanmeto.assistant.pay.wchatpay.MiniProgramPayTool;
import cn.lanmeto.assistant.pay.wchatpay.WChatPay;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.wxapi.Authority.WXManager;

import com.chinaums.umsips.mpay.activity.ToastUtil;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缴费管理
 */

public class PayFeeFragment extends SimpleWebFragment implements
        PayResultCallback, ApiRequestListener, PayChannelModel.OnPayResultListener {

    /**
     * Code read from the host intent. The role below comes from the same intent and is -1 when
     * absent.
     */
    private String mCode;
    private int mRole;
    private long mShopId;
    /**
     * Transaction id from the latest nativePay action. requestPayFeeCallBack sends it along with
     * the sign.
     */
    private String mTxnSeqId;

    /**
     * True from the launch of a mini-program payment until its result arrives or
     * checkIsMiniPayStatus reports it as unknown.
     */
    private boolean bMiniProgramPayStatus = false;
    /**
     * Query template with four placeholders: role, code, shop id and fee sign. onSuccess prefixes
     * it with a host when the sign reply arrives.
     */
    private String payFeeUrl = "/bindNo/identify?role=%d&code=%s&shopId=%s&feeSign=%s";
    /**
     * True from the start of an SDK payment until getSDKResult or onResume reports on it.
     * Whichever runs first clears the flag, so each payment gets only one report.
     */
    private boolean bPaying = false;

    protected PayChannelModel payChannelModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        mCode = intent.getStringExtra("code");
        mRole = intent.getIntExtra("role", -1);
        mShopId = ShopInfo.getInstance().getShopId();
        payChannelModel = new PayChannelModel(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WChatPay callback when the fragment is destroyed. onPayResultResponse does
        // the same after each result.
        WChatPay.releaseCallBack();
    }

    public void interceptdealAbnormalPay() {
        if (payChannelModel != null) {
            payChannelModel.dealAbnormalPay();
        } else {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back while an SDK payment is still open means no result arrived first. The page
        // is told the status is unknown, and a later getSDKResult is ignored.
        if (bPaying) {
            bPaying = false;
            Log.e("ccbresult", "onResume");
            callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.CHECK, "支付状态未知,请确认支付信息!", null));

        }
    }

    /** The fee pages come from the trader host that realLoadUrl opens, besides the H5 host. */
    @Override
    protected boolean isOwnPage(String pageUrl) {
        return super.isOwnPage(pageUrl) || sameOrigin(pageUrl, url);
    }

    @Override
    protected void loadPage() {
        realLoadUrl("");
    }

    private void realLoadUrl(String sign) {

        String urlString;
        if ("cn.lanmeto.assistant".contains("qa")) {
            urlString = "https://qa-trader.mall-helper.example/ufee/myPayment";
        } else {
            urlString = "https://trader.mall-helper.example/ufee/myPayment";
        }
        // The address is built from the current shop's mall, shop and ext ids and kept in url,
        // which isOwnPage compares origins against.
        url = urlString + "?mallId=" + MyApplication.getShopInfo().getMallId()
                + "&shopId=" + MyApplication.getShopInfo().getShopId() + "&extId=" + MyApplication.getShopInfo().getExtId();
        LogUtils.e(url);
        webView.loadUrl(url);

    }


    @Override
    public void onPayResultResponse(PayChannelModel.RESULT isSucess, Object msg, String sn) {
        // Clearing the flag here stops checkIsMiniPayStatus from sending a second, unknown-status
        // result for the same payment.
        WChatPay.releaseCallBack();
        bMiniProgramPayStatus = false;
        callJsFunction("payResult", PayChannelModel.getPayRelult(isSucess, msg, sn));
    }


    @Override
    protected void onUnknownAction(JSONObject json) throws JSONException {
        // The base handler runs first, and any JSONException it throws propagates. Exceptions
        // raised below are caught and shown as a toast.
        super.onUnknownAction(json);
        try {
            // parameter is read before type, so any action without a parameter object ends in the
            // failure toast, whatever its type.
            JSONObject parameter = json.getJSONObject("parameter");
            String type = json.getString("type");
            if ("nativePay".equals(type)) {
                mTxnSeqId = parameter.getString("txnSeqId");
                WChatPay mWChatPay = new WChatPay(getActivity());
                boolean isWXInit = mWChatPay.init();
                // A mini-program payment needs both a successful WChatPay init and a client that
                // can launch mini programs. Otherwise the page gets an error result and a toast.
                if (isWXInit && WXManager.getInstance().isWXAppSupportLaunchMiniprogram()) {
                    Map<String, String> params = new HashMap<>();
                    params.put("token", MyApplication.getUserInfo().getToken());
                    params.put("txnSeqId", mTxnSeqId);
                    params.put("ufee", "true");
                    // The flag is set before the launch so that a result, or a later status check,
                    // finds the payment in flight.
                    bMiniProgramPayStatus = true;
                    MiniProgramPayTool miniProgramPayTool = new MiniProgramPayTool(getContext(), "pages/ufeepay/ufeepay", 0, this);
                    miniProgramPayTool.launchMiniProgramPay(params);
                } else {
                    ToastUtil.getInstance(getContext()).show("请下载最新的微信客户端!");
                    callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.ERROR, "请下载最新的微信客户端!", null));
                }
            } else if ("ccbPay".equals(type)) {
                String ccbPar = parameter.getString("pyOrderNo");
                Log.e("ccbresult", ccbPar);
                // bPaying must be set before pay is called, or getSDKResult would drop the result.
                bPaying = true;
                LoadCheckNotDeskUtils.setPayResultCallback(this);
                LoadCheckNotDeskUtils.getInstance(getActivity()).pay(ccbPar, "03");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ShowMessage.ShowToast(context, "调起收银台失败");
        }
    }


    private void requestPayFeeSignUrl(String mCode, int mRole, long mShopId) {
        AppApi.getPayFeeSignUrl(context, mCode, mRole, mShopId, this);
    }

    private void requestPayFeeSignSeqNo(String sign) {
        AppApi.getPayFeeSignSeqNo(context, sign, this);
    }

    /**
     * Pairs the sign with mTxnSeqId, so it refers to the transaction of the most recent nativePay
     * action.
     */
    private void requestPayFeeCallBack(String sign) {
        AppApi.getPayFeeCallBack(context, sign, mTxnSeqId, this);
    }

    /**
     * Turns the pay-back reply into the object payChannelModel.call expects. payType 2 maps to
     * PAY_TYPE_ALIPAY_CODE with appOrderInfo as payInfo, and payType 1 maps to
     * PAY_TYPE_WEICHAT_CODE with a rebuilt payInfo object. Any other payType yields an empty
     * object, not null. Null comes back only when the reply cannot be parsed or lacks obj or
     * payType.
     */
    private JSONObject initPayJson(String str) {
        JSONObject jobj = null;
        try {
            JSONObject dataObj = new JSONObject(str);
            JSONObject obj = dataObj.getJSONObject("obj");
            int payType = obj.getInt("payType");

            JSONObject mObjData = new JSONObject();
            jobj = mObjData;
            if (payType == 2) {
                mObjData.put("payType", OrderConstants.PAY_TYPE_ALIPAY_CODE);
                mObjData.put("payInfo", obj.getString("appOrderInfo"));
            } else if (payType == 1) {
                mObjData.put("payType", OrderConstants.PAY_TYPE_WEICHAT_CODE);
                mObjData.put("payInfo", initWChatPayBeanJSONObject(obj.toString()));
            }
            LogUtils.e(mObjData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Copies the lowercase fields appid, partnerid, noncestr, package, prepayid, timestamp and
     * sign into camel-case keys under payInfo. The result is wrapped with retCode "0" and retMsg
     * "OK". If any field is missing, the exception is caught and null is returned, so the caller
     * sets no payInfo.
     */
    private JSONObject initWChatPayBeanJSONObject(String wchatJsonObject) {
        JSONObject mObj = null;
        try {
            JSONObject mRetOjb = new JSONObject(wchatJsonObject);

            JSONObject mRet = new JSONObject();
            mRet.put("retCode", "0");
            mRet.put("retMsg", "OK");

            JSONObject mObjData = new JSONObject();
            mObjData.put("appId", mRetOjb.getString("appid"));
            mObjData.put("partnerId", mRetOjb.getString("partnerid"));
            mObjData.put("nonceStr", mRetOjb.getString("noncestr"));
            mObjData.put("packageValue", mRetOjb.getString("package"));
            mObjData.put("prepayId", mRetOjb.getString("prepayid"));
            mObjData.put("timeStamp", mRetOjb.getString("timestamp"));
            mObjData.put("sign", mRetOjb.getString("sign"));

            mRet.put("payInfo", mObjData);
            mObj = mRet;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mObj;
    }


    @Override
    public void onSuccess(AppApi.Action action, Object object) {
        // The progress dialog is hidden first, whatever the action.
        hideProgressDialog();
        BaseResponsePageObj baseResponsePageObj;
        PayFeeSignBean payFeeSignBean;
        switch (action) {
            case API_PAY_FEI_URL_SIGN_FORM:
                baseResponsePageObj = (BaseResponsePageObj) object;
                payFeeSignBean = (PayFeeSignBean) baseResponsePageObj.getBusinessObj();
                String feeSign = payFeeSignBean.getSign();
                String url = payFeeSignBean.getUrl();
                // When the reply carries no url, a fixed default host is used, and realLoadUrl
                // then reloads the page.
                if (!StringUtils.isEmpty(url)) {
                    payFeeUrl = url + payFeeUrl;
                } else {
                    payFeeUrl = "https://jf.ufee.com.cn" + payFeeUrl;
                }
                realLoadUrl(feeSign);
                break;
            case API_PAY_FEI_SEQ_NO_SIGN_FORM:
                baseResponsePageObj = (BaseResponsePageObj) object;
                // The sequence-number reply feeds straight into the pay-back request, whose reply
                // returns as API_PAY_FEI_GET_PAY_BACK_FORM.
                String seqNo = (String) baseResponsePageObj.getBusinessObj();
                requestPayFeeCallBack(seqNo);
                break;
            case API_PAY_FEI_GET_PAY_BACK_FORM:
                try {
                    // Here the reply arrives as a raw JSON string, while the other two actions
                    // receive response objects.
                    JSONObject jobject = initPayJson((String) object);
                    if (jobject == null) {
                        ShowMessage.ShowToast(context, "解析数据错误");
                        return;
                    }
                    payChannelModel.call(jobject, PayFeeFragment.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object object) {
        // A failed request only shows a toast with the server message; the page gets no payResult.
        hideProgressDialog();
        switch (action) {
            case API_PAY_FEI_URL_SIGN_FORM:
                ShowMessage.ShowToast(context, "获取url签名失败：" + errorMsg);
                break;
            case API_PAY_FEI_SEQ_NO_SIGN_FORM:
                ShowMessage.ShowToast(context, "获取流水号签名失败：" + errorMsg);
                break;
            case API_PAY_FEI_GET_PAY_BACK_FORM:
                ShowMessage.ShowToast(context, "查询流水号回调信息失败：" + errorMsg);
                break;
        }
    }


    /**
     * If a mini-program payment is still marked in flight, reports an unknown status to the page.
     * It then clears the flag, so the status is reported at most once.
     */
    public void checkIsMiniPayStatus() {
        if (bMiniProgramPayStatus) {
            callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.CHECK, "支付状态未知,请确认支付信息", null));
            bMiniProgramPayStatus = false;
        }
    }

    @Override
    public void getSDKResult(String result) {
        // Results are ignored unless a payment started here is still open, for example when
        // onResume has already reported it.
        if (!bPaying) {
            return;
        }
        Log.e("ccbresult", result);
        bPaying = false;
        // "Y", "N" and "B" map to success, failure and cancel, and any other value is reported as
        // unknown.
        if (result.equals("Y")) {
            callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.SUCESS, "支付成功!", null));
        } else if (result.equals("N")) {
            callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.ERROR, "支付失败!", null));
        } else if (result.equals("B")) {
            callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.CANCEL, "取消支付!", null));
        } else {
            callJsFunction("payResult", PayChannelModel.getPayRelult(PayChannelModel.RESULT.CHECK, "支付状态未知,请确认支付信息!", null));
        }
    }


}
