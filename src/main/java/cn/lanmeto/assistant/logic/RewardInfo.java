/*
 * Fetches the first page of the reward list and forwards the outcome to the caller's listener,
 * turning a response without page data into an error. getList stores the listener and sends the
 * request with this object as the callback, and only API_SP_GET_REWARD_LIST_FORM replies are
 * passed on.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.HashMap;

public class RewardInfo implements ApiRequestListener{

    private Activity activity;
    private ApiRequestListener listener;
    public RewardInfo(Activity activity){
        this.activity = activity;
    }



    /**
     * 调用获取打赏列表
     */
    public void getList(ApiRequestListener listener){
        // The listener is replaced on every call, so overlapping requests all report to the latest
        // listener.
        this.listener = listener;

        HashMap<String, Object> requestMap= new HashMap<String, Object>();

        // Always requests page 1 with 10 entries.
        requestMap.put("pageNo", 1);
        requestMap.put("pageSize", 10);

        AppApi.getRewardList(activity, this, requestMap);
    }





    @Override
    public void onSuccess(AppApi.Action api, Object o) {
        BaseResponsePageObj baseResponsePageObj;
        switch (api){
            case API_SP_GET_REWARD_LIST_FORM:
                baseResponsePageObj = (BaseResponsePageObj) o;
                rewardListResponse(api, baseResponsePageObj);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action api, int i, String s, Object o) {
        switch (api){
            case API_SP_GET_REWARD_LIST_FORM:
                listener.onError(api, i, s, o);
                break;
        }
    }

    private void rewardListResponse(AppApi.Action api, BaseResponsePageObj baseResponsePageObj){
        // A reply without page data is reported as ERROR_CODE_VALIDE with a fixed message and a
        // null object.
        if (baseResponsePageObj.getPage() == null){
            listener.onError(api, AppApi.ERROR_CODE_VALIDE,"获取打赏列表失败", null);
            return;
        }
        listener.onSuccess(api, baseResponsePageObj);
    }
}
