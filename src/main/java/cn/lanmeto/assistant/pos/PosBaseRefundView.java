/*
 * Base for POS refund screens hosted by a fragment; it holds the shop order and its inner order.
 * Subclasses supply verification, connection, device info and the refunding update. Failures show
 * a non-cancelable dialog whose button posts order refresh events.
 */
package cn.lanmeto.assistant.pos;

import android.content.DialogInterface;

import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.view.CommonDialog;

import de.greenrobot.event.EventBus;

public abstract class PosBaseRefundView extends PosBaseView implements IPos.PosRefund {

    protected MallShopOrder mMallOrder;

    protected MallOrder mOrder;


    protected PosBaseRefundView(BaseFragment fragment, MallShopOrder model) {
        super(fragment);
        mMallOrder = model;
        // Unlike the pay base, the model is not null-checked; a null model throws here.
        mOrder = mMallOrder.getOrder();
    }

    protected abstract void verifyPos(String posPrams);// check pos

    protected abstract void connectPosRefund(Object posPrams);

    protected abstract void getDeviceInfo(Object posPrams);

    protected abstract void updateRefunding(Object obj);

    protected void posRefundError(String errMsg) {
        showRefreshDialog("POS退款失败", errMsg);
    }

    /**
     * 弹框提示
     */
    protected void showRefreshDialog(String title, String content) {
        CommonDialog dialog = new CommonDialog(mContext, title, content, "确定", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                refreshOrder();
            }
        });
        // Not cancelable, so the refresh runs only when the button is pressed.
        dialog.setCancelable(false);
        dialog.show();
    }


    protected void refreshOrder() {
        // Posts two string events, one for the order list and one for the order detail.
        EventBus.getDefault().post("refreshOrderList");
        EventBus.getDefault().post("refreshOrderDetail");
    }


}
