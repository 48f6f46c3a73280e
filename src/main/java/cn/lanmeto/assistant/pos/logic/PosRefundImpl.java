/*
 * Drives a POS refund for one mall order as a chain of asynchronous callbacks. posRefund only
 * shows a notice dialog. Confirming it fetches the shop's merchant and terminal codes, then asks
 * the POS presenter for the device id, then has the platform check that device against the order's
 * shop, then sends the refund to the POS, and finally marks the order as refunding on the server.
 * Each step starts the next only from its success callback, and each failure hands its message
 * string to an inherited error handler, so the chain stops at the first failure. The context and
 * both order objects come from the base view.
 */
package cn.lanmeto.assistant.pos.logic;

import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.PosVerify;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.model.ShopMerchantModel;
import cn.lanmeto.assistant.model.VerifyPosModel;
import cn.lanmeto.assistant.pos.MPosBundle;
import cn.lanmeto.assistant.pos.MPosPresenter;
import cn.lanmeto.assistant.pos.OrderStatusModel;
import cn.lanmeto.assistant.pos.PosBaseRefundView;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosContract;
import cn.lanmeto.assistant.view.PosRefundNotifyDialog;

import com.melnodex.utils.ShowMessage;

public class PosRefundImpl extends PosBaseRefundView {

    /**
     * Created once per instance over the inherited context; both the device-id lookup and the
     * refund itself go through it.
     */
    private PosContract.PosPresenter mPresenter;
    /**
     * Kept in a field so the dialog's own click listeners can dismiss it; each showRefundPop call
     * replaces it with a new dialog.
     */
    private PosRefundNotifyDialog mRefundPop;

    public PosRefundImpl(BaseFragment fragment, MallShopOrder order) {
        super(fragment, order);
        mPresenter = new MPosPresenter(mContext);
    }

    @Override
    public void posRefund(Object data) {
        // The argument is not read; the refund chain starts only from the dialog's second
        // listener.
        showRefundPop();
    }

    @Override
    protected void getDeviceInfo(Object getDeviceIdBundle) {
        // The argument must be a Bundle, as built by MPosBundle.bundleGetDeviceId in
        // reqShopMerchant. On success the callback data is the device id string, on failure an
        // error message.
        mPresenter.getDeviceInfo((Bundle) getDeviceIdBundle, new PosCallBack() {

            @Override
            public void posCallBack(boolean success, Object data) {
                if (success) {
                    verifyPos((String) data);
                } else {
                    posGetDeviceInfoError((String) data);
                }
            }
        });
    }

    @Override
    protected void verifyPos(String deviceId) {
        // Checks the device against the order's shop, not the mall. On success the data is a
        // PosVerify whose merchant and terminal codes go into the refund bundle.
        VerifyPosModel.verifyPosDeviceInfo(mContext, mOrder.getShopId(), deviceId, new VerifyPosModel.VerifyPosListener() {
            @Override
            public void verifyPosDeviceId(boolean success, Object data) {
                if (success) {
                    PosVerify verify = (PosVerify) data;
                    Bundle bundle = getRefundBundle(verify);
                    connectPosRefund(bundle);
                } else {
                    posVerifyError((String) data);
                }
            }

        });

    }

    @Override
    protected void connectPosRefund(Object refundBundle) {
        mPresenter.posRefund(refundBundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object data) {
                if (!success) {
                    posRefundError((String) data);
                } else {
                    // On success the presenter's data is a message string, shown as a toast before
                    // the server update.
                    ShowMessage.ShowToast(mContext, (String) data);
                    updateRefunding(null);
                }
            }
        });
    }

    @Override
    protected void updateRefunding(Object data) {
        // The progress dialog is hidden in the callback whatever the outcome.
        showProgressDialog();
        OrderStatusModel.updatePosOrderRefunding(mContext, mOrder.getMallId(), mOrder.getOrderNo(), new OrderStatusModel.UpdateRefundingListener() {
            @Override
            public void updateOrderRefunding(boolean success, Object response) {
                hideProgressDialog();
                if (!success) {
                    ShowMessage.ShowToast(mContext, (String) response);
                }
                // Runs on failure too, so the order view is reloaded even when the refunding mark
                // was not saved.
                refreshOrder();
            }
        });
    }

    private Bundle getRefundBundle(PosVerify verify) {
        // Merchant and terminal codes come from the verified device. The trade number and shop
        // name come from the mall order, and the third-party serial number from the order. The
        // mobile number and mall name come from the user and shop held by MyApplication.
        return MPosBundle.bundleRefund(verify.getMerchantCode(), verify.getTerminalCode(), mMallOrder.getTradeNo(), mOrder.getThirdSerialNumber(), MyApplication.getUserInfo().getMobileNumer(), MyApplication.getShopInfo().getMallName(), mMallOrder.getShopName());
    }

    private void showRefundPop() {
        mRefundPop = new PosRefundNotifyDialog(mContext, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first listener only closes the dialog and reloads the order; no refund is
                // started.
                mRefundPop.dismiss();
                refreshOrder();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRefundPop.dismiss();
                reqShopMerchant(mOrder.getMallId(), mOrder.getShopId());
            }
        });
        mRefundPop.show();
    }

    private void reqShopMerchant(long mallId, long shopId) {
        // A failed request shows a refresh dialog with the merchant label and the message. A
        // success builds the device-id bundle from the returned codes and moves on to
        // getDeviceInfo.
        new ShopMerchantModel(mContext).getMerchantInfo(mallId, shopId, new ShopMerchantModel.OnRequestMerchantListener() {
            @Override
            public void onRequestMerchantResponse(boolean success, Object response) {
                if (!success) {
                    reqMerchantError((String) response);
                } else {
                    PosVerify verify = (PosVerify) response;
                    Bundle bundle = MPosBundle.bundleGetDeviceId(verify.getMerchantCode(), verify.getTerminalCode());
                    getDeviceInfo(bundle);
                }
            }
        });
    }

    private void reqMerchantError(String errorMsg) {
        showRefreshDialog(mContext.getString(R.string.mpos_get_merchant_label), errorMsg);
    }

}
