/*
 * Relays each POS request from the view layer to the MPosManager obtained for the given Context.
 * Each call passes along the stored Context and the caller's Bundle. The manager's (success,
 * result) reply is handed unchanged to the caller's PosCallBack through a small anonymous wrapper.
 * The presenter keeps no state of its own besides the Context and the manager reference.
 */
package cn.lanmeto.assistant.pos;

import android.content.Context;
import android.os.Bundle;

public class MPosPresenter implements PosContract.PosPresenter {

    private Context mContext;
    private MPosManager mPosManager;


    public MPosPresenter(Context context) {
        mContext = context;
        // The manager comes from MPosManager.getInstance rather than a constructor, so presenters
        // built from the same context reach it through one access point.
        mPosManager = MPosManager.getInstance(context);
    }


    @Override
    public void getDeviceInfo(Bundle bundle, final PosCallBack view) {
        // The wrapper forwards both values as they are; a null view is only dereferenced when the
        // manager answers, so the failure would appear at callback time.
        mPosManager.getDeviceId(mContext, bundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object result) {
                view.posCallBack(success, result);
            }
        });
    }


    @Override
    public void switchDevice(Bundle bundle, final PosCallBack connectView) {
        mPosManager.switchDevice(mContext, bundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object result) {
                connectView.posCallBack(success, result);
            }
        });
    }


    @Override
    public void posRefund(Object data, final PosCallBack refundView) {
        // data must be a Bundle; any other type throws ClassCastException here, before the manager
        // is reached.
        mPosManager.connectPosDeviceRevocationOrder(mContext, ((Bundle) data), new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object result) {
                refundView.posCallBack(success, result);
            }
        });
    }


    @Override
    public void posPrint(Bundle bundle, final PosCallBack connectView) {
        mPosManager.printBill(mContext, bundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object result) {
                connectView.posCallBack(success, result);
            }
        });
    }


    @Override
    public void posQueryOrder(Bundle bundle, final PosCallBack connectView) {
        mPosManager.queryPosPayStatus(mContext, bundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object result) {
                connectView.posCallBack(success, result);
            }
        });
    }


    @Override
    public void posPay(Object data, final PosCallBack payView) {
        // Same cast as posRefund: a non-Bundle payload fails before the pay request starts.
        mPosManager.connectPosDevicePayOrder(mContext, ((Bundle) data), new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object result) {
                payView.posCallBack(success, result);
            }
        });
    }


}
