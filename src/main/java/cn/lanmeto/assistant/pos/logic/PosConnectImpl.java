/*
 * Drives the POS actions on the order screens other than payment: printing a sales slip, querying
 * an order on the POS and switching the bound device. It also offers stand-alone helpers for
 * scanning, UPOS sign-in, the cash box and app updates. The chained actions run through nested
 * asynchronous callbacks, and each step starts the next from inside the previous callback, so no
 * step runs until the one before it answers. mCurrentTag, mMallOrder and mMallShopOrder are
 * instance state that later callbacks read. Calling an entry point again before the earlier chain
 * finishes overwrites them, so one instance should serve one action at a time.
 */
package cn.lanmeto.assistant.pos.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.QRCodeScanActivity;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.PosVerify;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.model.ShopMerchantModel;
import cn.lanmeto.assistant.model.VerifyPosModel;
import cn.lanmeto.assistant.pos.IPos;
import cn.lanmeto.assistant.pos.MPosBundle;
import cn.lanmeto.assistant.pos.MPosConstants;
import cn.lanmeto.assistant.pos.MPosPresenter;
import cn.lanmeto.assistant.pos.MPosUtils;
import cn.lanmeto.assistant.pos.OrderStatusModel;
import cn.lanmeto.assistant.pos.PosBaseView;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosContract;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.utils.PosLogUtil;
import cn.lanmeto.assistant.pos.utils.TransTypeUtil;
import cn.lanmeto.assistant.pos.wpos.WPosSdkManager;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.OrderConstants;

import com.dorsaza.AppHelper;
import com.dorsaza.MasterInterfaceHelper;
import com.dorsaza.UpdateListener;
import com.dorsaza.anypay.service.IOnTransEndListener;
import com.melnodex.utils.ShowMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs print, order query and device switch. All three start with the merchant lookup; print and
 * switch go on with the device id, then server verification of that id, then the action.
 * mCurrentTag picks the branch at each step.
 */
public class PosConnectImpl extends PosBaseView implements IPos.PosPrint, IPos.PosQueryOder,IPos.PosSwitchDevice {


    /**
     * Set only by initMallOrder, which print and query call. A switch-device call leaves whatever
     * a previous print or query stored.
     */
    private MallOrder mMallOrder;
    private MallShopOrder mMallShopOrder;

    /**
     * Performs the device-facing steps for every chain: device id, switch, query and print.
     */
    private PosContract.PosPresenter mPosPresenter;

    /**
     * The operation this instance's chain serves.
     */
    private Tag mCurrentTag;

    /**
     * The scan result is delivered to the fragment's onActivityResult under
     * REQUEST_CODE_HOME_QRCODE, not to this method.
     */
    public void openPosScanner(PosCallBack back) {
        Intent intentScanner = new Intent(mContext, QRCodeScanActivity.class);
        intentScanner.putExtra("isFromHomeActivity", true);
        mFragment.startActivityForResult(intentScanner, Constants.REQUEST_CODE_HOME_QRCODE);
    }

    /**
     * UPOS signs in to the bank channel through the master-control app; the other types have no
     * sign-in.
     */
    public void connectPosSignIn(final PosCallBack back) {
        // Non-UPOS devices get success at once, without any app being contacted.
        if (!PosDeviceType.isUPos()) {
            back.posCallBack(true, "无需签到");
            return;
        }
        // The transaction type and memo both come from TransTypeUtil for the same app type, so
        // changing TYPE1 changes both together.
        TransTypeUtil.AppType appType = TransTypeUtil.AppType.TYPE1;
        JSONObject transData = new JSONObject();
        try {
            transData.put("transType", TransTypeUtil.getTransType(appType, TransTypeUtil.TransType.SIGN_IN));
            transData.put("transMemo", TransTypeUtil.getSignInTransMemo(appType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request, the response and any parse error all go to the same log under the SIGN_IN
        // label, told apart by the first argument.
        PosLogUtil.writeLogFile(1, TransTypeUtil.TransType.SIGN_IN.label, transData.toString());
        // mContext must be an Activity here; the cast fails for any other Context.
        AppHelper.callTrans((Activity) mContext, appType.label, TransTypeUtil.TransType.SIGN_IN.label, transData, new IOnTransEndListener() {
            @Override
            public void onEnd(String result) {
                // resultCode "0": the master control ran the trans; transData.resCode "00": the channel agreed.
                try {
                    JSONObject resultJson = new JSONObject(result);
                    PosLogUtil.writeLogFile(2, TransTypeUtil.TransType.SIGN_IN.label, result);
                    JSONObject data = resultJson.optJSONObject(AppHelper.TRANS_DATA);
                    // A missing trans data object counts as failure even when the result code is
                    // "0".
                    if ("0".equals(resultJson.optString(AppHelper.RESULT_CODE)) && data != null && "00".equals(data.optString("resCode"))) {
                        back.posCallBack(true, data.optString("resDesc"));
                    } else {
                        // The failure text prefers the channel's resDesc and falls back to the
                        // master control's message only when no trans data came back.
                        back.posCallBack(false, data != null ? data.optString("resDesc") : resultJson.optString(AppHelper.RESULT_MSG));
                    }
                } catch (JSONException e) {
                    PosLogUtil.writeLogFile(0, TransTypeUtil.TransType.SIGN_IN.label, e.toString());
                    // A reply that is not valid JSON reports a fixed sign-in failure message.
                    back.posCallBack(false, "签到失败");
                }
            }
        });
    }

    /**
     * The Bluetooth cash box of the WangPOS SDK (E820, WTab).
     */
    public void openBlueToothBox(PosCallBack back) {
        // Only these two WangPOS models reach the SDK; every other device gets a failure callback
        // without any SDK call.
        if (PosDeviceType.isE820() || PosDeviceType.isWTab()) {
            WPosSdkManager.getInstance(mContext).blueToothCash(mContext, back);
        } else {
            back.posCallBack(false, "该设备没有收银钱箱");
        }
    }

    /**
     * Asks the master-control app to update this app; each state is shown as a toast.
     */
    public void getNewVersion() {
        // Each state message is posted with runOnUiThread, so the toast shows on the UI thread
        // whichever thread calls the listener. This also requires mContext to be an Activity.
        new MasterInterfaceHelper().update(mContext, new UpdateListener() {
            @Override
            public void onState(int state, final String msg) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowMessage.ShowToast(mContext, msg);
                    }
                });
            }
        });
    }


    public PosConnectImpl(BaseFragment fragment) {
        super(fragment);
        // Built after super() because it uses mContext from PosBaseView.
        mPosPresenter = new MPosPresenter(mContext);
    }

    public PosConnectImpl(Object object) {
        super(object);
        mPosPresenter = new MPosPresenter(mContext);
    }

    @Override
    public void posPrint(final MallShopOrder mallShopOrder) {
        // The tag is set before any request starts because every later callback reads it to choose
        // its branch.
        mCurrentTag = Tag.PRINT;
        // Must run before the mall and shop ids are read, since those come from the order stored
        // here.
        initMallOrder(mallShopOrder);
        final long mallId = mMallOrder.getMallId();
        final long shopId = mMallOrder.getShopId();
        reqShopMerchant(mallId, shopId);
    }

    @Override
    public void posQueryOrder(final MallShopOrder mallShopOrder) {
        mCurrentTag = Tag.QUERY_ORDER;
        initMallOrder(mallShopOrder);
        reqShopMerchant(mMallOrder.getMallId(), mMallOrder.getShopId());
    }

    @Override
    public void posSwitchDevice(long mallId, long shopId) {
        mCurrentTag = Tag.SWITCH_DEVICE;
        // A switch stores no order, because its chain needs only the mall and shop ids.
        reqShopMerchant(mallId, shopId);
    }


    /**
     * Expects a non-null order with a non-null inner order, since both callers read mMallOrder
     * right after this.
     */
    private void initMallOrder(MallShopOrder mallShopOrder) {
        mMallShopOrder = mallShopOrder;
        mMallOrder = mallShopOrder.getOrder();
    }

    /**
     * The listener's result is a PosVerify on success and a String message on failure, matching
     * the casts below. Only shopId is carried into the next step.
     */
    private void reqShopMerchant(long mallId, final long shopId) {
        ShopMerchantModel shopMerchantModel = new ShopMerchantModel(mContext);
        shopMerchantModel.getMerchantInfo(mallId, shopId, new ShopMerchantModel.OnRequestMerchantListener() {
            @Override
            public void onRequestMerchantResponse(boolean success, Object result) {
                if (success) {
                    PosVerify posVerify = (PosVerify) result;
                    reqMerchantSuccess(shopId, posVerify.getMerchantCode(), posVerify.getTerminalCode());
                } else {
                    showDialog(mContext.getString(R.string.mpos_get_merchant_label), (String) result);
                }
            }
        });
    }


    /**
     * Only SWITCH_DEVICE, PRINT and QUERY_ORDER continue from here; any other tag ends the chain.
     */
    private void reqMerchantSuccess(final long shopId, String merchantCode, String terminalCode) {
        if (mCurrentTag == Tag.QUERY_ORDER) {
            // The codes are written to static MPosConstants fields, shared across the whole
            // process, before the query starts.
            MPosConstants.MPOS_VALUE_MID = merchantCode;
            MPosConstants.MPOS_VALUE_TID = terminalCode;
            // Query asks the POS directly, using the trade number and the order's third serial number.
            Bundle queryOrderBundle = MPosBundle.bundleQueryOrder(mMallShopOrder.getTradeNo(), mMallShopOrder.getOrder().getThirdSerialNumber());
            // The reply goes to PosQueryOrderView, which compares the POS state with mMallOrder.
            mPosPresenter.posQueryOrder(queryOrderBundle, new PosQueryOrderView());
        } else if (mCurrentTag == Tag.SWITCH_DEVICE) {
            // A switch gets the device id from the switch call itself, while print reads it with a
            // separate device-info call.
            getSwitchDeviceInfo(shopId, merchantCode, terminalCode);
        } else if (mCurrentTag == Tag.PRINT) {
            getDeviceInfo(shopId, merchantCode, terminalCode);
        }
    }
    /**
     * The switch call yields the new device id, which then goes through the same server
     * verification as print. Failures here are reported with posVerifyError.
     */
    private void getSwitchDeviceInfo(final long shopId, String merchantCode, String terminalCode) {
        Bundle switchDeviceBundle = MPosBundle.bundleSwitchDevice(merchantCode, terminalCode);
        mPosPresenter.switchDevice(switchDeviceBundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object object) {
                if (success) {
                    String deviceId = (String) object;
                    posVerifyDeviceId(shopId, deviceId);
                } else {
                    posVerifyError((String) object);
                }
            }
        });
    }
    /**
     * A failure to read the device id goes to posGetDeviceInfoError; on success the id is handed
     * to verification.
     */
    protected void getDeviceInfo(final long shopId, String merchantCode, String terminalCode) {
        Bundle deviceIdBundle = MPosBundle.bundleGetDeviceId(merchantCode, terminalCode);
        mPosPresenter.getDeviceInfo(deviceIdBundle, new PosCallBack() {
            @Override
            public void posCallBack(boolean success, Object object) {
                if (!success) {
                    posGetDeviceInfoError((String) object);
                } else {
                    String deviceId = (String) object;
                    posVerifyDeviceId(shopId, deviceId);
                }
            }
        });
    }

    /**
     * The server checks deviceId against the shop and returns a PosVerify. Its merchant and
     * terminal codes are the ones used from here on, in place of those from the first lookup.
     */
    protected void posVerifyDeviceId(final long shopId, String deviceId) {
        VerifyPosModel.verifyPosDeviceInfo(mContext, shopId, deviceId, new VerifyPosModel.VerifyPosListener() {
            @Override
            public void verifyPosDeviceId(boolean success, Object result) {
                if (success) {
                    PosVerify posVerify = (PosVerify) result;
                    verifyPosIdSuccess(posVerify.getMerchantCode(), posVerify.getTerminalCode());
                } else {
                    posVerifyError((String) result);
                }
            }
        });
    }

    protected void verifyPosIdSuccess(String merchantCode, String terminalCode) {
        // A null tag means no entry point has run on this instance, so there is nothing to
        // continue.
        if (mCurrentTag == null) {
            return;
        }
        if (mCurrentTag == Tag.PRINT) {
            // The slip is identified by the order's third serial number and printed with the codes
            // just verified.
            Bundle printBundle = MPosBundle.bundlePrint(mMallOrder.getThirdSerialNumber(), merchantCode, terminalCode);
            mPosPresenter.posPrint(printBundle, new PrintView());
        } else if (mCurrentTag == Tag.SWITCH_DEVICE) {
            // A switch ends with this toast. QUERY_ORDER never reaches this method, because it
            // branches off before device verification.
            ShowMessage.ShowToast(mContext, "pos设备连接成功");
        }

    }
    /**
     * 通知平台pos返回的订单支付状态
     *
     * @param resultMap pos返回的对象
     * @param mallId    商场id
     * @param orderNo   订单编号
     * @param payState  支付状态类型
     */
    private void notifyPosDiffStatus(final Bundle resultMap, final long mallId, final String orderNo, final int payState) {
        // No listener is passed, so nothing here waits on or reacts to the platform's answer.
        OrderStatusModel.requestNotifyPosDiffStatus(mContext, resultMap, mallId, orderNo, payState, null);
    }

    /**
     * POS查询订单回调
     */
    private class PosQueryOrderView implements PosCallBack {

        @Override
        public void posCallBack(boolean success, Object object) {
            // A null result ends the callback at once, before any dialog or toast.
            if (object == null) {
                return;
            }
            Bundle queryOrderResult = (Bundle) object;
            if (success) {
                // An empty payState returns here. Integer.valueOf below expects the value to be
                // decimal digits.
                String tradeState = queryOrderResult.getString("payState");
                if (TextUtils.isEmpty(tradeState)) {
                    return;
                }
                String posstatus = "\nPOS机返回订单状态：" + MPosUtils.getPosStateByPayCode(Integer.valueOf(tradeState));
                //-1 表示无需通知平台
                int diffStatus = MPosUtils.getPosDiffStatus(mMallOrder.getStatus(), Integer.valueOf(tradeState));
                if (diffStatus != -1) {
                    notifyPosDiffStatus(queryOrderResult, mMallOrder.getMallId(), mMallOrder.getOrderNo(), diffStatus);
                }
                // The dialog shows the platform status from ORDER_TYPE_MAP, followed by the POS
                // state on a new line.
                showDialog("查询订单状态","订单状态:" + OrderConstants.ORDER_TYPE_MAP.get(mMallOrder.getStatus()) + posstatus);
            } else {
                // On failure the Bundle still carries a resultInfo text, which is shown as a
                // toast.
                String resultInfo = queryOrderResult.getString("resultInfo");
                ShowMessage.ShowToast(mContext, resultInfo);
            }
            // Reached after either branch, but not after the early returns above.
            hideProgressDialog();

        }
    }




    /**
     * On print success the result is a message string shown as a toast; on failure it is the error
     * text shown in a dialog.
     */
    private class PrintView implements PosCallBack {

        @Override
        public void posCallBack(boolean success, Object object) {
            if (success) {
                ShowMessage.ShowToast(mContext, (String) object);
            } else {
                String errorInfo = (String) object;
                showDialog("打印签购单失败", errorInfo);
            }
        }
    }




    /**
     * Selects the branch taken in reqMerchantSuccess and verifyPosIdSuccess.
     */
    private enum Tag {
        PRINT, QUERY_ORDER,SWITCH_DEVICE;
    }
}
