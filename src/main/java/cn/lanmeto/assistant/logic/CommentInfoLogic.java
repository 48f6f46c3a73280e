/*
 * Requests the assistant's appraisal data and relays it to a caller's listener. getInfo stores the
 * listener and starts the request with this object as the callback. onSuccess unwraps the business
 * object, and onError forwards errors unchanged.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

public class CommentInfoLogic implements ApiRequestListener {

    private Context context;
    private ApiRequestListener listener;

    public CommentInfoLogic(Context context) {
        this.context = context;
    }

    /**
     * 获取顾问评论信息
     */
    public void getInfo(ApiRequestListener listener) {
        // A later call replaces the listener, so only the latest caller gets the result.
        this.listener = listener;
        AppApi.getAssistantAppraiseView(context, this);
    }

    @Override
    public void onError(AppApi.Action action, int errorNo, String errorMsg, Object oData) {
        switch (action) {
            case API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM:
                listener.onError(action, errorNo, errorMsg, oData);
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object oData) {
        switch (action) {
            case API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM:
                commentViewResponse(action, (BaseResponsePageObj) oData);
                break;
        }
    }

    /**
     * 获取评论结果
     *
     * @param action
     * @param obj
     */
    private void commentViewResponse(AppApi.Action action, BaseResponsePageObj obj) {
        // A success without a business object becomes a NODATA error; otherwise the business
        // object is passed on without a cast.
        if(obj.getBusinessObj()==null){
            listener.onError(action, AppApi.ERROR_CODE_NODATA, "没有返回评论信息", null);
            return;
        }
        listener.onSuccess(action, obj.getBusinessObj());
    }
}
