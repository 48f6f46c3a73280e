/*
 * Takes an order refund through confirmation dialogs and server calls, reporting each stage to the
 * caller's OnOrderRefundListener as an action code, a success flag and a payload. refundCheck
 * picks the path from pay type and order status: cash orders get two confirmation dialogs, POS
 * orders get a server check or a second-stage submit, and other orders get a server check. Server
 * replies come back through onSuccess and onError, which hide the progress dialog and route by
 * action. Submit replies are turned into an operation code, or an error text, from the
 * self-refund, pay-day and approval flags. The Activity is cast to BaseActivity for the progress
 * dialog.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.DialogInterface;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.RefundOnLineBackCheckBean;
import cn.lanmeto.assistant.bean.RefundSubmitBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.utils.ShowMessage;

import java.util.HashMap;

public class OrderRefundLogic implements ApiRequestListener {

    private OnOrderRefundListener mListener;
    private Activity mActivity;
    private MallShopOrder mMallShopOrder = null;

    /**
     * Holds only the most recently created dialog; each new prompt replaces the reference.
     */
    private CommonDialog commonDialog;


    public interface OnOrderRefundListener{
        /**
         * code is one of Constants.ACTION_REFUND_*; result is a String message on failure or
         * confirm, or a response bean on success.
         */
        void onOrderRefundResponse(int code, boolean isSuccess, Object result);
    }

    public OrderRefundLogic(Activity activity, OnOrderRefundListener listener, MallShopOrder msOrder){
        mListener = listener;
        mActivity = activity;
        mMallShopOrder = msOrder;
    }

    public void refundCheck(){
        // With no order nothing happens and the listener is never called.
        if (mMallShopOrder == null)
            return;

        int  payType = mMallShopOrder.getOrder().getPayType();
        int  orderState = mMallShopOrder.getOrder().getStatus();

        switch (payType){
            case OrderConstants.PAY_TYPE_CASH_CODE:
                showRefundConfirm("请确认是否退款");
                break;
            case OrderConstants.PAY_TYPE_POS_CODE:
                // Paid POS orders go to the server check and POS orders waiting for refund go to
                // the second-stage submit; POS orders in any other status do nothing.
                if (orderState == OrderConstants.ORDER_TYPE_PAID){
                    requestRefundCheck();
                }else if (orderState == OrderConstants.ORDER_TYPE_WAIT_REFUND){
                    requestPosWaitRefundSubmit();
                }
                break;
            // Every other pay type goes straight to the server check.
            default:
                requestRefundCheck();
                break;
        }
    }

    /**
     * The title is fixed and message is the body; only the confirm button has a handler, so
     * cancelling simply closes the dialog.
     */
    private void showRefundConfirm(final String message){
        commonDialog = new CommonDialog(mActivity, "请确认是否退款", message, "取消", "确定", null, new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                showRefundSecondConfirm(message);
            }
        });
        commonDialog.show();
    }

    /**
     * No request is sent here; confirming reports ACTION_REFUND_CONFIRM with an empty string and
     * leaves the next step to the listener.
     */
    public void showRefundSecondConfirm(final String message){
        commonDialog = new CommonDialog(mActivity, "再次确认是否退款", message, "取消", "确定", null, new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                mListener.onOrderRefundResponse(Constants.ACTION_REFUND_CONFIRM, true, "");
            }
        });
        commonDialog.show();
    }

    /**
     * The reply arrives in onSuccess as API_REFUND_SUBMIT_FORM and is judged by
     * handleRefundSubmitObj.
     */
    public void requestRefundSubmit(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mallId", mMallShopOrder.getOrder().getMallId());
        params.put("orderNo", mMallShopOrder.getOrder().getOrderNo());
        AppApi.refundSubmit(mActivity, this, params);
    }

    /**
     * Used for POS orders already waiting for refund; its reply is judged the same way as the
     * first submit.
     */
    public void requestPosWaitRefundSubmit(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mallId", mMallShopOrder.getOrder().getMallId());
        params.put("orderNo", mMallShopOrder.getOrder().getOrderNo());
        AppApi.refundSecSubmit(mActivity, this, params);
    }

    /**
     * The progress dialog opened here is closed in onSuccess or onError.
     */
    public void requestRefundCheck(){
        ((BaseActivity)mActivity).showProgressDialog();
        AppApi.refundCheck(mActivity, this, mMallShopOrder.getOrder().getMallId(), mMallShopOrder.getOrder().getOrderNo());
    }

    @Override
    public void onSuccess(AppApi.Action api, Object obj) {
        ((BaseActivity)mActivity).hideProgressDialog();
        // The cast assumes every success payload is a BaseResponsePageObj.
        BaseResponsePageObj baseResponsePageObj = (BaseResponsePageObj)obj;
        switch (api){
            case API_REFUND_SUBMIT_FORM:
            case API_REFUND_SEC_SUBMIT_FORM:
                handleRefundSubmitObj(baseResponsePageObj);
                break;
            case API_REFUND_CHECK_FORM:
                handleOnlineRefundCheck(baseResponsePageObj);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action api, int statusCode, String message, Object obj) {
        ((BaseActivity)mActivity).hideProgressDialog();
        // Submit failures report ACTION_REFUND_SUBMIT with "退款失败" prefixed to the server message;
        // a network failure only toasts and does not call the listener; a check failure shows the
        // server message in a dialog.
        switch (api){
            case API_REFUND_SUBMIT_FORM:
                mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, false, "退款失败" + message);
                break;
            case API_REFUND_SEC_SUBMIT_FORM:
                mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, false, "退款失败" + message);
                break;
            case NETWORK_FAILED:
                ShowMessage.showToast(mActivity, mActivity.getString(R.string.network_error_please_check));
                break;
            case API_REFUND_CHECK_FORM:
                commonDialog = new CommonDialog(mActivity, "退款提示", message, "确定", null);
                commonDialog.show();
                break;
        }
    }

    /**
     * 处理线上退款校验
     * @param baseResponsePageObj
     */
    private void handleOnlineRefundCheck(BaseResponsePageObj baseResponsePageObj){
        // The check result bean is passed through unchanged with ACTION_REFUND_CHECK.
        RefundOnLineBackCheckBean orderCheckObj = (RefundOnLineBackCheckBean)baseResponsePageObj.getBusinessObj();
        mListener.onOrderRefundResponse(Constants.ACTION_REFUND_CHECK, true, orderCheckObj);
    }

    private void handleRefundSubmitObj(BaseResponsePageObj baseResponsePageObj){
        String refundApply = mActivity.getString(R.string.refund_apply);
        RefundSubmitBean refundSubmitBean = (RefundSubmitBean)baseResponsePageObj.getBusinessObj();
        boolean  bIfSelfRefund = refundSubmitBean.isIfSelfRefund();     //是否有自主退款权
        boolean  bIfRefundOnPayDay = refundSubmitBean.isIfRefundOnPayDay();   //是否是支付当天
        boolean  bCheckOk = refundSubmitBean.isIfCheckOk();             //是否审核通过 非自主退款
        String str = "";
        // For POS orders a refund goes ahead (oprCode 2) when self-refund is allowed or the refund
        // is approved, and either it is the pay day or the device is not MPos. Example:
        // self-refund true, pay day false, on MPos reports refund_no_pay_day_apply as a failure.
        if (mMallShopOrder.getOrder().getPayType() == OrderConstants.PAY_TYPE_POS_CODE){
            if (bIfSelfRefund){
                if (bIfRefundOnPayDay) {    //支付当天可以退款
                    refundSubmitBean.setOprCode(2);
                    mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, true, refundSubmitBean);
                } else {
                    if (PosDeviceType.isMPos()) {
                        str = mActivity.getString(R.string.refund_no_pay_day_apply);
                        mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, false, str);
                    } else {
                        refundSubmitBean.setOprCode(2);
                        mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, true, refundSubmitBean);
                    }
                }
            } else {    //非自主退款
                if (bCheckOk) { //退款审批通过
                    if (bIfRefundOnPayDay){  //支付当天可以退款
                        refundSubmitBean.setOprCode(2);
                        mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, true, refundSubmitBean);
                    }else {
                        if (PosDeviceType.isMPos()) {
                            str = mActivity.getString(R.string.refund_no_pay_day_apply);
                            mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, false, str);
                        }else {
                            refundSubmitBean.setOprCode(2);
                            mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, true, refundSubmitBean);
                        }
                    }
                }else {
                    str = mActivity.getString(R.string.refund_no_self_apply);
                    mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, false, str);
                }
            }
        }else {
            // For non-POS orders only the self-refund flag counts; approval and pay day are
            // ignored, and an allowed refund carries oprCode 1 rather than 2.
            if (bIfSelfRefund) {
                refundSubmitBean.setOprCode(1);
                mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, true, refundSubmitBean);
            }else {
                str = mActivity.getString(R.string.refund_no_self_apply);
                mListener.onOrderRefundResponse(Constants.ACTION_REFUND_SUBMIT, false, str);
            }
        }
    }
}
