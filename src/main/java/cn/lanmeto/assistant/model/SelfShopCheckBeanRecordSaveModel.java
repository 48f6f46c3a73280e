/*
 * Saves a redemption record for self-operated shops and does not report the outcome.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.HashMap;

public class SelfShopCheckBeanRecordSaveModel {

    public static void selfShopCheckRecordSave(final Context context, int type, String orderCode,
            HashMap<String, Object> map) {
        // Shops with selfType 0 send nothing; the check reads the cached shop details that
        // ShopDetailModel stores.
        if (MyApplication.getShopInfo().getShopInfo().getSelfType() == 0) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("mid", MyApplication.getShopInfo().getMallId());
        paramMap.put("sid", MyApplication.getShopInfo().getShopId());
        paramMap.put("type", type);
        paramMap.put("orderNo", orderCode);
        // Extra entries are added after the fixed ones, so an extra key such as "type" replaces
        // the fixed value.
        if (map != null && !map.isEmpty()) {
            paramMap.putAll(map);
        }

        // Both callbacks are empty, so the caller never hears whether the save worked.
        AppApi.selfShopCheckRecordSave(context, new ApiRequestListener() {

            @Override
            public void onSuccess(AppApi.Action action, Object result) {

            }

            @Override
            public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {


            }

        }, paramMap);
    }

}
