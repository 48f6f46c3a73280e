/*
 * Alipay payment channel. toPay runs the SDK's blocking h5Pay call on a new thread, wraps the
 * result with the original pay string, and posts it to a Handler. The Handler maps the result code
 * to a success flag, a message and a cancel flag for the listener. The Handler is built in the
 * constructor without an explicit Looper, so it binds to the constructing thread, which must have
 * a Looper, and the listener runs on that thread. The listener must be set before the result
 * arrives, because the response path calls it without a null check.
 */
package cn.lanmeto.assistant.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.lanmeto.assistant.pay.PayChannel;
import cn.lanmeto.assistant.utils.OrderConstants;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melnodex.utils.StringUtils;

import java.lang.ref.WeakReference;

public class AliPay extends PayChannel {

    private Handler mHandler;

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    public AliPay(Activity activity) {
        super(activity, OrderConstants.PAY_TYPE_ALIPAY_CODE);
        mHandler = new PayResltuHandler(AliPay.this);
    }

    @Override
    public boolean toPay(final String payInfoString) {
        // The SDK call blocks, so it runs on its own thread. toPay returns true once the thread
        // starts, not when payment finishes.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                H5PayResultModel aliPayResult = payTask.h5Pay(payInfoString, true);

                // Carries payInfoString with the result, so each listener callback includes the
                // request string it answers.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = new MyPayResult(aliPayResult, payInfoString);
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

    /**
     * @param payInfoString 支付信息
     */
    private void onPayChannelResponse(boolean isSuccess, String resultObj, boolean isUserCanceled, String payInfoString) {
        mListener.onPayChannelResponse(isSuccess, mTag, resultObj, isUserCanceled, payInfoString);
    }


    /**
     * Pairs the SDK result with the request string that produced it.
     */
    private class MyPayResult {
        public String payInfoString;
        public H5PayResultModel result;

        public MyPayResult(H5PayResultModel result, String payInfoString) {
            this.result = result;
            this.payInfoString = payInfoString;
        }

        /**
         * A null result or an empty result code gives 0, which falls to the default failure
         * branch. Any other code is parsed as a decimal integer.
         */
        public int getCode() {
            if (result == null) {
                return 0;
            }
            if (StringUtils.isEmpty(result.getResultCode())) {
                return 0;
            }
            int code = Integer.valueOf(result.getResultCode());
            return code;
        }
    }

    private static class PayResltuHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep the AliPay instance reachable.
         */
        private WeakReference mWeakReference;

        public PayResltuHandler(AliPay aliPay) {
            mWeakReference = new WeakReference(aliPay);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPay aliPay = (AliPay) mWeakReference.get();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    MyPayResult payResult = (MyPayResult) msg.obj;
                    int code = payResult.getCode();
                    // 9000 is the only code reported as success, and 6001 is the only one flagged
                    // as user-cancelled. Unlisted codes, including 0 from getCode, produce a
                    // generic failure message.
                    switch (code) {
                        case 9000:
                            //支付成功
                            aliPay.onPayChannelResponse(true, "订单支付成功", false,
                                    payResult.payInfoString);
                            break;
                        case 8000:
                            aliPay.onPayChannelResponse(false, "正在处理中", false,
                                    payResult.payInfoString);
                            break;
                        case 4000:
                            aliPay.onPayChannelResponse(false, "订单支付失败", false,
                                    payResult.payInfoString);
                            break;
                        case 5000:
                            aliPay.onPayChannelResponse(false, "重复请求", false, payResult.payInfoString);
                            break;
                        case 6001:
                            aliPay.onPayChannelResponse(false, "支付失败, 您取消了订单支付操作", true,
                                    payResult.payInfoString);
                            break;
                        case 6002:
                            aliPay.onPayChannelResponse(false, "网络连接出错", false,
                                    payResult.payInfoString);
                            break;
                        default:
                            aliPay.onPayChannelResponse(false, "支付失败", false,
                                    payResult.payInfoString);
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
