/*
 * Fetches a shop's account information from the server and hands it to a caller's listener.
 * getShopAccountInfo stores the caller's listener in the inherited field and starts the request
 * with this object as the network callback. onSuccess and onError then relay the result to that
 * stored listener, so only the most recent caller on an instance is notified.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;

import cn.lanmeto.assistant.bean.AccountInfoBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.HashMap;
import java.util.Map;

public class AccountInfoModel extends BaseModel implements ApiRequestListener {

    public AccountInfoModel(Context context) {
        super(context);
    }

    public void getShopAccountInfo(long shopId, ApiRequestListener listener) {
        // The request type is always 0 on this path.
        getAccountInfo(shopId, 0, listener);
    }

    private void getAccountInfo(long bizId, int dateId, ApiRequestListener listener) {
        this.listener = listener;
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("type", dateId);
        AppApi.getBossAccountInfo(context, this, params);
    }

    @Override
    public void onError(AppApi.Action action, int errorNo, String errorMsg, Object oData) {
        switch (action) {
            case API_BOSS_GET_ACC_INFO_FORM:
                listener.onError(action, errorNo, errorMsg, oData);
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object oData) {
        switch (action) {
            case API_BOSS_GET_ACC_INFO_FORM:
                BaseResponsePageObj response = (BaseResponsePageObj) oData;
                AccountInfoBean accountInfo = (AccountInfoBean) response.getBusinessObj();
                // A successful response without a business object reaches the listener as an error
                // with ERROR_CODE_NODATA, not as a success.
                if (accountInfo == null) {
                    listener.onError(action, AppApi.ERROR_CODE_NODATA, "无数据", null);
                    return;
                }
                listener.onSuccess(action, accountInfo);
                break;
        }
    }
}
