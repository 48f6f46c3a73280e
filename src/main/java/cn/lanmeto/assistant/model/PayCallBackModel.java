/*
 * Sends a payment result to the server and turns the reply into a callback with a success flag
 * plus a payload.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.HashMap;

public class PayCallBackModel {


    public interface PayCallBackListener {

        void payCallBackResult(boolean isSuccess, Object object);
    }


    public static void payCallBack(final Context context, HashMap<String, Object> paramMap,
                                               final PayCallBackListener listener) {
        // Every reply reaching these callbacks is treated as this request's, whatever the action.
        // The listener is called without a null check, so callers must pass one. On failure the
        // payload is the localized failure text with the server message appended.
        AppApi.payCallBack(context, paramMap, new ApiRequestListener() {
            @Override
            public void onSuccess(AppApi.Action action, Object result) {
                listener.payCallBackResult(true, result);
            }

            @Override
            public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
                listener.payCallBackResult(false, context.getString(R.string.mpos_pay_edit_order_status_failure) + errorMsg);
            }
        });
    }
}
