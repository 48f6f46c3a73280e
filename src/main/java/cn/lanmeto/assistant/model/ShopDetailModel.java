/*
 * Loads the current shop's details and caches them for the whole application. query stores the
 * listener and sends the request. On success, responseInfo stores the ShopBusinessObj in
 * MyApplication's shop info and then passes that object, not the whole response, to the listener.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

public class ShopDetailModel implements ApiRequestListener {

    private Context context;

    /**
     * Overwritten by each query, so overlapping queries all answer the latest listener.
     */
    private ApiRequestListener listener;

    public ShopDetailModel(Context context) {
        this.context = context;
    }

    public void query(ApiRequestListener listener) {
        this.listener = listener;
        AppApi.getAstShopDetail(context, this);
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
        switch (action) {
            case GET_AST_SHOP_DETAILS_FORM:
                listener.onError(action, errorCode, errorMsg, error);
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        switch (action) {
            case GET_AST_SHOP_DETAILS_FORM:
                responseInfo(action, (BaseResponsePageObj) result);
                break;
        }
    }

    private void responseInfo(AppApi.Action action, BaseResponsePageObj obj) {
        ShopBusinessObj shopInfo = (ShopBusinessObj) obj.getBusinessObj();
        // Stored first so that code run by the listener already sees the new details through
        // MyApplication.getShopInfo().
        MyApplication.getShopInfo().setShopInfo(shopInfo);
        listener.onSuccess(action, shopInfo);
    }


}
