/*
 * Server calls tied to POS orders: one marks an order as refunding and one reports a mismatch
 * between the POS state and the order status. Both build a parameter map keyed by mallId and
 * orderNo and send it through AppApi. Only the refunding call reports its outcome, through
 * UpdateRefundingListener.
 */
package cn.lanmeto.assistant.pos;

import android.content.Context;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderStatusModel {

    /**
     * On success, result is an empty string; on failure, it is a message string.
     */
    public interface UpdateRefundingListener {
        void updateOrderRefunding(boolean success, Object result);
    }


    public static void updatePosOrderRefunding(final Context context, long mallId, String orderNo, final UpdateRefundingListener listener) {
        Map<String, Object> parames = new HashMap<>();
        parames.put("mallId", mallId);
        parames.put("orderNo", orderNo);
        AppApi.editPosRefunding(context, parames, new ApiRequestListener() {
            @Override
            public void onError(AppApi.Action actionId, int resultCode, String message, Object response) {
                // Network or server errors report the localized prefix followed by the server
                // message.
                listener.updateOrderRefunding(false, context.getString(R.string.mpos_refund_edit_order_status_error) + message);
            }

            @Override
            public void onSuccess(AppApi.Action actionId, Object response) {
                BaseResponsePageObj responseObj = (BaseResponsePageObj) response;
                String defaultMsg = context.getString(R.string.mpos_refund_edit_order_status_error);
                // Success only when the business object is the String "true". A null value throws
                // NullPointerException, and a non-String value throws ClassCastException.
                if (((String) responseObj.getBusinessObj()).equals("true")) {
                    listener.updateOrderRefunding(true, "");
                } else {
                    String msg;
                    // Falls back to the localized default when the response carries no message
                    // object.
                    if (responseObj.getMessage() != null) {
                        msg = responseObj.getMessage().getMsg();
                    } else msg = defaultMsg;
                    listener.updateOrderRefunding(false, msg);
                }
            }
        });
    }

    public static void requestNotifyPosDiffStatus(Context context, Bundle bundle, long mallId, String orderNo, int status, UpdateRefundingListener listener) {
        HashMap<String, Object> parames = new HashMap<>();
        parames.put("mallId", mallId);
        parames.put("orderNo", orderNo);
        parames.put("status", status);
        // The bundle is optional. When present, orderId becomes thirdSerialNo and pAccount becomes
        // buyerId, and the whole bundle is sent as a JSON remark, each only when non-empty.
        if (bundle != null) {
            // The conversion also logs the JSON it builds.
            String remark = MPosUtils.convertBundleToJsonString(bundle);
            if (!StringUtils.isEmpty(bundle.getString("orderId")))
                parames.put("thirdSerialNo", bundle.getString("orderId"));
            if (!StringUtils.isEmpty(bundle.getString("pAccount")))
                parames.put("buyerId", bundle.getString("pAccount"));
            if (!StringUtils.isEmpty(remark))
                parames.put("remark", remark);

        }

        AppApi.notifyPosDiffStatus(context, parames, new ApiRequestListener() {
            @Override
            public void onError(AppApi.Action actionId, int resultCode, String message, Object response) {

            }

            @Override
            public void onSuccess(AppApi.Action actionId, Object response) {

            }
        });
    }


}
