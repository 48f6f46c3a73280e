/*
 * Base for POS payment screens hosted by a fragment or an activity. Subclasses supply
 * verification, connection, device info and the final callback. The base routes the outcome:
 * handlePosPayResult sends success to posPaySuccess and failure to an error dialog. The shop order
 * and its inner order are shared state for the dialogs and navigation.
 */
package cn.lanmeto.assistant.pos;

import android.content.DialogInterface;
import android.content.Intent;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.utils.ShowMessage;

import de.greenrobot.event.EventBus;

/**
 * pos基类
 */
public abstract class PosBasePayView extends PosBaseView implements IPos.PosPay {

    protected MallShopOrder mPosPayOrder;
    protected MallOrder mOrder;

    /**
     * A null order leaves both fields null; the later order detail and trade number steps then
     * throw NullPointerException.
     */
    protected PosBasePayView(BaseFragment fragment, MallShopOrder mallShopOrder) {
        super(fragment);
        if (mallShopOrder != null) {
            mPosPayOrder = mallShopOrder;
            mOrder = mPosPayOrder.getOrder();
        }
    }


    protected PosBasePayView(BaseActivity activity, MallShopOrder mallShopOrder) {
        super(activity);
        if (mallShopOrder != null) {
            mPosPayOrder = mallShopOrder;
            mOrder = mPosPayOrder.getOrder();
        }
    }


    protected abstract void verifyPos(String posPrams);// check pos

    protected abstract void connectPosPay(Object posPrams);

    protected abstract void getDeviceInfo(Object posPrams);

    protected abstract void posPayCallBack(Object payResult);


    protected void posPayError(String errMsg) {
        showDialog(mContext.getString(R.string.mpos_failure_info), errMsg);
    }


    protected void posPaySuccess(Object payResult) {
        // The refresh signals go out before the toast and the subclass callback, so the order
        // lists update whatever the subclass does next.
        sendPaySuccessBroadcast();
        ShowMessage.ShowToast(mContext, mContext.getString(R.string.mpos_pay_success));
        posPayCallBack(payResult);
    }


    protected void sendPaySuccessBroadcast() {
        // Two channels are used: an EventBus string event and a system broadcast with action
        // pay_success_finish.
        EventBus.getDefault().post("refreshOrderList");
        Intent intent = new Intent();
        intent.setAction("pay_success_finish");
        mContext.sendBroadcast(intent);
    }


    protected void showDialogToOrderDetail(String title, String content) {
        CommonDialog dialog = new CommonDialog(mContext, title, content,
                "订单详情", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                startOrderDetailAndFinish(mOrder.getOrderNo());
            }
        });
        // Returns without showing when the host is no longer active, so no dialog is attached to a
        // finished screen.
        if (!isActive()) return;
        // Not cancelable, so the only way out is the button, which leads to order detail and
        // finishes the host.
        dialog.setCancelable(false);
        if (!isActive()) return;
        dialog.show();
    }


    /**
     * 跳转订单详情页 并 关闭携带的activity
     */
    protected void startOrderDetailAndFinish(String orderNo) {
        // Order detail opens only when isCopyCoder is false for the trade number; the host is
        // finished in both cases.
        if (!this.isCopyCoder(mPosPayOrder.getTradeNo()))
            startOrderDetail(orderNo);
        finish();
    }


    protected void handlePosPayResult(boolean isSuccess, Object payResult) {
        if (isSuccess) posPaySuccess(payResult);
        else posPayError((String) payResult);
    }


    protected void handlePayCallBackResult(boolean isSuccess, Object obj) {
        // Both branches finish the host; failure only adds a toast with the message, which must be
        // a String.
        if (!isActive()) return;
        if (isSuccess) finish();
        else {
            ShowMessage.ShowToast(mContext, (String) obj);
            finish();
        }
    }

}
