/*
 * Queries the payment state of a POS order by order number and flag, and reports either the
 * returned WPosQueryBean or an error text to the listener.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.WPosQueryBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

public class WPosQueryPayModel {
    public static void queryWPosOrder(Context context, String orderNo, String posFlag,
                                      final WPOSQueryPayListener listener) {

        AppApi.queryWPosPay(context, orderNo, posFlag, new ApiRequestListener() {

            @Override
            public void onSuccess(AppApi.Action action, Object resultObj) {
                BaseResponsePageObj<Object, WPosQueryBean> responseBaseObj = (BaseResponsePageObj<Object, WPosQueryBean>) resultObj;
                WPosQueryBean queryBean = responseBaseObj.getBusinessObj();
                // A missing business object is reported as a failure with a fixed message, not as
                // a success carrying null.
                if (queryBean != null) {
                    listener.queryWPosOrder(true, queryBean);
                } else {
                    listener.queryWPosOrder(false, "暂无返回值");
                }
            }

            @Override
            public void onError(AppApi.Action action, int code, String errorMsg, Object resultObj) {
                // Prefixes the server error text with a fixed label, so the caller can show the
                // message as it stands.
                if (listener != null) {
                    listener.queryWPosOrder(false, "查询POS订单状态:" + errorMsg);
                }
            }
        });

    }

    /**
     * result is a WPosQueryBean on success and a String on failure.
     */
    public interface WPOSQueryPayListener {
        public void queryWPosOrder(boolean isSuccess, Object result);
    }
}
