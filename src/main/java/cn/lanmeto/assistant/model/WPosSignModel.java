/*
 * Requests a server-side signature for either a POS payment or a POS refund, passing the caller's
 * parameter map through unchanged. Both methods share one listener type and the same error label,
 * so the failure text alone does not tell which request failed. Each call uses its own anonymous
 * callback and keeps no state.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.WPosSign;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.HashMap;

public class WPosSignModel {

    public static void getPaySign(Context context, HashMap<String, String> params, final WPOSSignListener listener) {

        AppApi.getWPosPaySign(context, params, new ApiRequestListener() {

            @Override
            public void onSuccess(AppApi.Action action, Object resultObj) {
                BaseResponsePageObj<Object, WPosSign> responseBaseObj = (BaseResponsePageObj<Object, WPosSign>) resultObj;
                WPosSign posSign = responseBaseObj.getBusinessObj();
                // Success is reported whenever the request succeeds, even if the business object
                // is null, so a listener should check the WPosSign before using it.
                listener.getWPosSign(true, posSign);
            }

            @Override
            public void onError(AppApi.Action action, int code, String errorMsg, Object resultObj) {
                if (listener != null) {
                    listener.getWPosSign(false, "获取POS签名:" + errorMsg);
                }
            }
        });

    }


    /**
     * Works like getPaySign but calls the refund-sign endpoint. The success payload is the same
     * WPosSign type.
     */
    public static void getRefundSign(Context context, HashMap<String, String> params, final WPOSSignListener listener) {

        AppApi.getWPosRefundSign(context, params, new ApiRequestListener() {

            @Override
            public void onSuccess(AppApi.Action action, Object resultObj) {
                BaseResponsePageObj<Object, WPosSign> responseBaseObj = (BaseResponsePageObj<Object, WPosSign>) resultObj;
                WPosSign posSign = responseBaseObj.getBusinessObj();
                listener.getWPosSign(true, posSign);
            }

            @Override
            public void onError(AppApi.Action action, int code, String errorMsg, Object resultObj) {
                if (listener != null) {
                    listener.getWPosSign(false, "获取POS签名:" + errorMsg);
                }
            }
        });

    }

    /**
     * result is a WPosSign, possibly null, on success and a String on failure.
     */
    public interface WPOSSignListener {
        public void getWPosSign(boolean isSuccess, Object result);
    }

}
