/*
 * Turns the result of a third-party order booking into the next step of ThirdPartyWrapActivity's
 * flow, choosing that step by order type. Timeouts and failures go to putOrderFailureFrom instead
 * of the dialogs of DefaultCallback.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.activity.ThirdPartyWrapActivity.ORDER_TYPE;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction.Response;
import com.chinaums.mpos.net.base.BaseResponse;

public class ThirdPartyOrderCallback extends DefaultCallback {

    // ============================== 属性定义 ==============================

    private final Bundle bundle;
    /**
     * Chooses the step taken after a successful booking and is passed along with failure reports.
     */
    private final ORDER_TYPE orderType;
    final ThirdPartyWrapActivity activity;

    // ============================== 方法定义 ==============================

    public ThirdPartyOrderCallback(ThirdPartyWrapActivity activity, Bundle bundle, ORDER_TYPE orderType) {
        this.activity = activity;
        this.bundle = bundle;
        this.orderType = orderType;
    }

    @Override
    public void onTimeout(Context context) {
        // The failure report gets a new empty Bundle rather than the stored one, with the reason
        // timeout.
        Bundle data = new Bundle();
        // 通知订单失败
        ThirdPartyWrapActivity.putOrderFailureFrom(activity, data, orderType, "timeout", "网络连接超时");
    }

    @Override
    public void onSuccess(Context context, BaseResponse result) {
        // The result must be the booking action's Response; any other type throws
        // ClassCastException.
        Response response = (Response) result;

        // orderId and orderTime go into the bundle given at construction, so they reach whichever
        // step follows.
        bundle.putString("orderId", response.orderId);
        bundle.putString("orderTime", response.orderTime);

        switch (orderType) {
        // A plain order ends here: the listener receives the bundle with success status and info.
        case ORDER_ORDER:
            bundle.putString("memo", response.memo);
            bundle.putString("resultStatus", "success");
            bundle.putString("resultInfo", "success");
            ThirdPartyWrapActivity.sendResultToListener(activity, bundle);
            break;
        // The other types tag the bundle with their order type and hand it to the next step in the
        // activity; unlisted types do nothing.
        case ORDER_PAY:
            bundle.putString("orderType", "ORDER_PAY");
            ThirdPartyWrapActivity.requestMerchantInfoFrom(activity, bundle);
            break;
        case ORDER_PREAUTH:
            bundle.putString("orderType", "ORDER_PREAUTH");
            ThirdPartyWrapActivity.queryOrderInfoFrom(activity, bundle);
            break;
        case ORDER_PREAUTH_FIN:
            bundle.putString("orderType", "ORDER_PREAUTH_FIN");
            ThirdPartyWrapActivity.completePreAuthFrom(activity, bundle);
            break;
        case ORDER_REFUND:
            bundle.putString("orderType", "ORDER_REFUND");
            ThirdPartyWrapActivity.startBankCardCollectFrom(activity, bundle);
            break;
        default:
            break;
        }
    }

    @Override
    public void onFail(Context context, String code, String message, BaseResponse result) {
        // As with timeouts, a new empty Bundle is used, here with the reason fail and the failure
        // message.
        Bundle data = new Bundle();
        // 通知订单失败
        ThirdPartyWrapActivity.putOrderFailureFrom(activity, data, orderType, "fail", message);
    }

}
