/*
 * Takes a POS payment for one MallShopOrder and reports it to the platform. posPay looks up the
 * shop's merchant and terminal codes, asks the POS for its device id and has the server verify
 * that id. It then sends a pay bundle built from the verified codes, with each step running inside
 * the previous step's callback. The POS result decides between a paid path, which broadcasts
 * success and posts the transaction to PayCallBackModel, and a failure path. mOrder and
 * mPosPayOrder come from PosBasePayView and are read throughout.
 */
package cn.lanmeto.assistant.pos.logic;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.PosVerify;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.model.PayCallBackModel;
import cn.lanmeto.assistant.model.ShopMerchantModel;
import cn.lanmeto.assistant.model.VerifyPosModel;
import cn.lanmeto.assistant.pos.MPosBundle;
import cn.lanmeto.assistant.pos.MPosPresenter;
import cn.lanmeto.assistant.pos.MPosUtils;
import cn.lanmeto.assistant.pos.PosBasePayView;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosContract;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;

/**
 * pos收款
 */
public class PosPayImpl extends PosBasePayView {

    private PosContract.PosPresenter mPresenter;

    public PosPayImpl( BaseFragment fragment, MallShopOrder mallShopOrder) {
        super(fragment, mallShopOrder);
        // Built after super() because it uses mContext from the base class.
        mPresenter = new MPosPresenter(mContext);
    }

    public PosPayImpl(BaseActivity activity, MallShopOrder mallShopOrder) {
        super(activity, mallShopOrder);
        mPresenter = new MPosPresenter(mContext);
    }

    @Override
    public void posPay() {
        // The chain starts from the order's mall and shop; nothing is sent to the POS until the
        // merchant lookup succeeds.
        final long mallId = mOrder.getMallId();
        final long shopId = mOrder.getShopId();
        reqShopMerchant(mallId, shopId);
    }

    @Override
    protected void getDeviceInfo(Object object) {
        Bundle bundle = (Bundle) object;
        mPresenter.getDeviceInfo(bundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object object) {
                if (!success) {
                    posGetDeviceInfoError((String) object);
                } else {
                    String deviceId = (String) object;
                    verifyPos(deviceId);
                }
            }
        });
    }

    @Override
    protected void verifyPos(String deviceId) {
        final long shopId = mOrder.getShopId();
        VerifyPosModel.verifyPosDeviceInfo(mContext, shopId, deviceId, new VerifyPosModel.VerifyPosListener() {
            @Override
            public void verifyPosDeviceId(boolean success, Object result) {
                if (!success) {
                    String errorInfo = (String) result;
                    posVerifyError(errorInfo);
                } else {
                    PosVerify posVerify = (PosVerify) result;
                    // The server's PosVerify codes, not those from the merchant lookup, go into
                    // the pay bundle.
                    Bundle payBundle = getPayBundle(posVerify);
                    connectPosPay(payBundle);

                }
            }
        });
    }

    @Override
    protected void connectPosPay(Object object) {
        Bundle bundle = (Bundle) object;
        // The POS reply is a Bundle, and handlePosPayResult reads it whatever the success flag
        // says.
        mPresenter.posPay(bundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object object) {
                handlePosPayResult(success, object);
            }
        });
    }


    @Override
    protected void posPayCallBack(Object object) {
        // The progress dialog stays up until the platform answers in payCallBackResult.
        showProgressDialog();
        Bundle bundle = (Bundle) object;
        HashMap<String, Object> txMap = new HashMap<>();
        txMap.put("mallId", mPosPayOrder.getOrder().getMallId());
        txMap.put("orderNo", mPosPayOrder.getOrder().getOrderNo());
        // Keys are added only when present: orderId becomes thirdSerialNo, pAccount becomes
        // buyerId, and the whole bundle as JSON becomes remark. mallId and orderNo are sent in
        // every case.
        if (bundle != null) {
            String remark = MPosUtils.convertBundleToJsonString(bundle);
            if (!StringUtils.isEmpty(bundle.getString("orderId"))) {
                txMap.put("thirdSerialNo", bundle.getString("orderId"));
            }
            if (!StringUtils.isEmpty(bundle.getString("pAccount"))) {
                txMap.put("buyerId", bundle.getString("pAccount"));
            }
            if (!StringUtils.isEmpty(remark)) {
                txMap.put("remark", remark);
            }
        }
        //以下，统一POS交易回调
        PayCallBackModel.payCallBack(mContext, txMap, new PayCallBackModel.PayCallBackListener() {
            @Override
            public void payCallBackResult(boolean hasError, Object result) {
                // Hidden first, whatever the outcome.
                hideProgressDialog();
                handlePayCallBackResult(hasError, result);
            }
        });
    }

    @Override
    protected void handlePosPayResult(boolean success, Object object) {
        Bundle bundle = (Bundle) object;
        String resultStatus = bundle.getString("resultStatus");
        String payStatus = bundle.getString("payStatus");
        if ("success".equals(payStatus)) {
            String printState = bundle.getString("printStatus");
            String resultInfo = "";
            if ("success".equals(printState)) {
                resultInfo = mContext.getString(R.string.mpos_pay_success_print_status, "已");
            } else {
                resultInfo = mContext.getString(R.string.mpos_pay_success_print_status, "未");
            }
            // The broadcast goes out before the platform callback starts, so listeners learn of
            // the payment even if the platform request later fails.
            sendPaySuccessBroadcast();
            posPayCallBack(bundle);
            ShowMessage.ShowToast(mContext, resultInfo);
        } else if ("havetopay".equals(resultStatus)) {
            sendPaySuccessBroadcast();
            posPayCallBack(bundle);
            String resultInfo = mContext.getString(R.string.mpos_pay_success);
            ShowMessage.ShowToast(mContext, resultInfo);
        } else {
            String resultInfo = bundle.getString("resultInfo");
            // Anything else is a failure, shown as the failure label followed by the POS's
            // resultInfo.
            posPayError(mContext.getString(R.string.mpos_failure_info) + resultInfo);
        }
    }

    private Bundle getPayBundle(PosVerify posVerify) {
        // The pay price and the goods id are turned into text by string concatenation. The mall
        // name and the phone number come from app-wide MyApplication state, not from the order.
        Bundle payBundle = MPosBundle.bundlePayOrder(mPosPayOrder.getTradeNo(), mPosPayOrder.getOrder().getPayPrice() + "", MyApplication.getShopInfo().getMallName(), mPosPayOrder.getShopName(), MyApplication.getUserInfo().getMobileNumer(), mPosPayOrder.getOrder().getGodId() + "", posVerify.getMerchantCode(), posVerify.getTerminalCode());
        return payBundle;
    }

    private void reqShopMerchant(long mallId, final long shopId) {
        // The dialog covers only the merchant lookup and is hidden before either branch runs.
        showProgressDialog();
        final ShopMerchantModel shopMerchantModel = new ShopMerchantModel(mContext);
        shopMerchantModel.getMerchantInfo(mallId, shopId, new ShopMerchantModel.OnRequestMerchantListener() {

            @Override
            public void onRequestMerchantResponse(boolean success, Object result) {
                hideProgressDialog();
                if (success) {
                    PosVerify posVerify = (PosVerify) result;
                    Bundle deviceIdBundle = MPosBundle.bundleGetDeviceId(posVerify.getMerchantCode(), posVerify.getTerminalCode());
                    getDeviceInfo(deviceIdBundle);
                } else {
                    showDialog(mContext.getString(R.string.mpos_get_merchant_label), (String) result);
                }
            }
        });
    }
}
