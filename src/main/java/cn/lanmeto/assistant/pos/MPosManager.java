/*
 * Wraps the ChinaUMS mpos SDK singleton so each POS operation is one call taking a context, an
 * argument Bundle and a PosCallBack. getInstance initialises the SDK in phone mode on every call
 * and returns one shared instance. Each operation passes a listener subclass built on
 * MPosResultListener. When the SDK delivers its result Bundle, the listener switches to the given
 * Activity's UI thread, reads the status fields and reports a success flag with a message or the
 * raw bundle.
 */
package cn.lanmeto.assistant.pos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.LogUtils;

import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.app.UmsMposContext;
import com.chinaums.mpos.callback.MposCallback;

/**
 * 银联sdk 封装
 */
public class MPosManager {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static MPosManager instance = new MPosManager();

    public static MPosManager getInstance(Context context) {
        // SDK initialisation runs on every getInstance call, not only the first, so callers need
        // no separate setup step before an operation.
        initSdk(context);
        return instance;
    }

    private MPosManager() {
    }

    private static void initSdk(Context context) {
        UmsMposContext.getInstance().init(context, UmsMposContext.TYPE_PHONE);
    }

    /**
     * 切换设备
     *
     * @param context
     * @param bundle
     * @param posCallBack
     */
    public void switchDevice(final Context context, Bundle bundle, PosCallBack posCallBack) {
        // The listener keeps the context and callback so the result is delivered on that
        // Activity's UI thread.
        UmsMposManager.getInstance().setDevice(context, bundle,
                new SetDeviceListener(context, posCallBack));
    }

    public void getDeviceId(final Context context, Bundle bundle, PosCallBack posCallBack) {
        UmsMposManager.getInstance().getDeviceId(context, bundle, new GetDeviceIdResultListener(context, posCallBack));

    }

    /**
     * 打印签购单
     *
     * @param context
     * @param bundle
     * @param posCallBack
     */
    public void printBill(final Context context, Bundle bundle, PosCallBack posCallBack) {
        UmsMposManager.getInstance().showTransactionInfoAndSign(context, bundle, new SignOrderResultListener(context, posCallBack));
    }

    /**
     * 查询订单状态
     *
     * @param context
     * @param bundle      bundle
     * @param posCallBack callback
     */
    public void queryPosPayStatus(Context context, Bundle bundle, PosCallBack posCallBack) {
        UmsMposManager.getInstance().queryOrderInfo(context, bundle, new QueryOrderResultListener(context, posCallBack));

    }


    /**
     * 连接银联pos
     *
     * @param context     上下文
     * @param bundle      参数
     * @param posCallBack 接收回调信息
     */
    public void connectPosDevicePayOrder(final Context context, Bundle bundle, PosCallBack posCallBack) {
        UmsMposManager.getInstance().pay(context, bundle, new PayOrderResultListener(context, posCallBack));
    }

    /**
     * 根据传入的bundle进行退款
     *
     * @param context     上下文
     * @param bundle      参数
     * @param posCallBack 接收回调信息
     */
    public void connectPosDeviceRevocationOrder(final Context context, Bundle bundle, PosCallBack posCallBack) {
        UmsMposManager.getInstance().cancelTransaction(context, bundle, new VoidOrderResultListener(context, posCallBack));
    }


    //******************************************接口实现*************************************************//

    /**
     * 切换设备接口-实现
     */
    private class SetDeviceListener extends MPosResultListener {
        private SetDeviceListener(Context context, PosCallBack posCallBack) {
            super(context, posCallBack);
        }

        /**
         * Results are posted through the context cast to Activity, so every operation must be
         * given an Activity or the callback throws ClassCastException.
         */
        @Override
        public void umsTransactionResult(Bundle bundle) {
            ((Activity) context).runOnUiThread((new Runnable() {
                @Override
                public void run() {

                    String bundleStr = MPosUtils.printBundle(bundle);
                    String resultStatus = bundle.getString("resultStatus");
                    bundle.getString("resultInfo");
                    LogUtils.e(bundleStr);
                    String deviceId;
                    // A resultStatus of "success" reports true with the bundle's deviceId; any
                    // other status reports false with a fixed message.
                    if ("success".equals(resultStatus)) {
                        deviceId = (String) bundle.get("deviceId");
                        posCallBack.posCallBack(true, deviceId);
                    } else {
                        posCallBack.posCallBack(false, "pos设备连接失败");
                    }
                }
            }));
        }
    }


    /**
     * 获取设备Id-实现
     */
    private class GetDeviceIdResultListener extends MPosResultListener {
        private GetDeviceIdResultListener(Context context, PosCallBack posCallBack) {
            super(context, posCallBack);
        }

        @Override
        public void umsTransactionResult(Bundle bundle) {
            ((Activity) context).runOnUiThread((new Runnable() {
                @Override
                public void run() {

                    String bundleStr = MPosUtils.printBundle(bundle);
                    String resultStatus = bundle.getString("resultStatus");
                    String resultInfo = bundle.getString("resultInfo");
                    LogUtils.e(bundleStr);
                    String deviceId;
                    if ("success".equals(resultStatus)) {
                        deviceId = (String) bundle.get("deviceId");
                        posCallBack.posCallBack(true, deviceId);
                    } else {
                        // Unlike device switching, the failure message appends the SDK's
                        // resultInfo to the mpos_failure_info string resource.
                        posCallBack.posCallBack(false, context.getString(R.string.mpos_failure_info) + resultInfo);
                    }
                }
            }));
        }
    }

    /**
     * 签购单-实现
     */
    private class SignOrderResultListener extends MPosResultListener {
        private SignOrderResultListener(Context context, PosCallBack posCallBack) {
            super(context, posCallBack);
        }

        @Override
        public void umsTransactionResult(Bundle bundle) {
            ((Activity) context).runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    String bundleStr = MPosUtils.printBundle(bundle);
                    LogUtils.e(bundleStr);
                    String printStatus = bundle.getString("printStatus");
                    String signatureStatus = bundle.getString("signatureStatus");
                    String resultInfo = bundle.getString("resultInfo");
                    // Checked in this order and the first match wins: printStatus, then
                    // signatureStatus, then a resultInfo of "success", so a bundle where both
                    // printing and signing succeeded reports printing.
                    if ("success".equals(printStatus)) {
                        posCallBack.posCallBack(true, "打印签购单成功");
                    } else if ("success".equals(signatureStatus)) {
                        posCallBack.posCallBack(true, "签购单发送成功");
                    } else if ("success".equals(resultInfo)) {
                        posCallBack.posCallBack(true, "补发签购单成功");
                    } else {
                        posCallBack.posCallBack(false, context.getString(R.string.mpos_failure_info) + resultInfo);
                    }
                }
            }));
        }
    }





    /**
     * 撤销交易接口-实现
     */
    private class VoidOrderResultListener extends MPosResultListener {
        private VoidOrderResultListener(Context context, PosCallBack posCallBack) {
            super(context, posCallBack);
        }

        @Override
        public void umsTransactionResult(Bundle bundle) {
            ((Activity) context).runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    String bundleStr = MPosUtils.printBundle(bundle);
                    String cancelStatus = bundle.getString("cancelStatus");
                    String signatureStatus = bundle.getString("signatureStatus");
                    String resultInfo = bundle.getString("resultInfo");

                    Log.e("test", "VoidOrderResultListener receive:" + bundleStr);
                    // On a successful cancel the re-read status is unchanged, so the message
                    // depends only on signatureStatus: without a successful signature the
                    // no-signature refund text is sent, otherwise the plain refund success text.
                    if ("success".equals(cancelStatus)) {
                        cancelStatus = bundle.getString("cancelStatus");
                        String printStatus = bundle.getString("printStatus");
                        if ("success".equals(cancelStatus) && !"success".equals(signatureStatus)) {
                            //撤销成功但未签名
                            posCallBack.posCallBack(true, context.getString(R.string.mpos_refund_success_no_signature));
                        } else if ("success".equals(cancelStatus)) {
                            posCallBack.posCallBack(true, context.getString(R.string.mpos_refund_success));
                        }
                    } else {
                        posCallBack.posCallBack(false, context.getString(R.string.mpos_failure_info) + resultInfo);
                    }
                }
            }));
        }
    }



    /**
     * pos支付-实现
     */
    private class PayOrderResultListener extends MPosResultListener {
        private PayOrderResultListener(Context context, PosCallBack posCallBack) {
            super(context, posCallBack);
        }

        @Override
        public void umsTransactionResult(Bundle bundle) {
            ((Activity) context).runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    // Always reports true with the raw result bundle, so the receiver must read
                    // the bundle's own status fields to learn whether the payment succeeded.
                    posCallBack.posCallBack(true, bundle);
                }
            }));
        }
    }


    /**
     * 查询订单-实现
     */
    private class QueryOrderResultListener extends MPosResultListener {
        private QueryOrderResultListener(Context context, PosCallBack posCallBack) {
            super(context, posCallBack);
        }

        @Override
        public void umsTransactionResult(Bundle bundle) {
            ((Activity) context).runOnUiThread((new Runnable() {
                @Override
                public void run() {
                    MPosUtils.printBundle(bundle);
                    String resultStatus = bundle.getString("resultStatus");

                    // The raw bundle is passed either way; the flag reflects only resultStatus.
                    if ("success".equals(resultStatus)) {
                        posCallBack.posCallBack(true, bundle);
                    } else {
                        posCallBack.posCallBack(false, bundle);
                    }
                }
            }));
        }
    }

    /**
     * 接口实现统一抽象类
     */
    private abstract class MPosResultListener implements MposCallback {
        /**
         * Package-visible so the subclasses' runnables can read them; context must be an Activity
         * because every subclass casts it.
         */
        Context context;
        PosCallBack posCallBack;

        private MPosResultListener(Context context, PosCallBack posCallBack) {
            this.context = context;
            this.posCallBack = posCallBack;
        }
    }


}
