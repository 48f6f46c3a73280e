/*
 * Fetches the list of modules the user may access and filters it by module type.
 * requestHaveModelList stores the listener and sends the request. The callbacks forward results
 * only for that action and pass the business list on unchanged. Callers can then narrow that list
 * with the static addModelsByType.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthHaveModel implements ApiRequestListener {

    public final static int MODEL_HOME = 1;

    public final static int MODEL_ANALYSIS = 2;

    public final static int MODEL_FINANCE = 3;

    public final static int MODEL_USER = 4;

    private Context context;
    /**
     * Replaced by each request, so overlapping requests all answer the latest listener.
     */
    private ApiRequestListener listener;

    public AuthHaveModel(Context context) {
        this.context = context;
    }

    public void requestHaveModelList(ApiRequestListener listener) {
        this.listener = listener;
        AppApi.getAppAuthModelList(context, this);
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
        switch (action) {
            case API_GET_MODEL_LIST_FORM:
                listener.onError(action, errorCode, errorMsg, error);
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        switch (action) {
            case API_GET_MODEL_LIST_FORM:
                responseInfo(action, (BaseResponsePageObj) result);
                break;
        }
    }

    private void responseInfo(AppApi.Action action, BaseResponsePageObj obj) {
        // Unchecked cast; the list is passed on as it is, including null.
        List<AuthModelListResponse> dataList = (List<AuthModelListResponse>) obj.getBusinessObj();
        listener.onSuccess(action, dataList);
    }

    /**
     * Keeps entries of the given type in their order. An entry whose uv starts with the
     * ufq_shop_info prefix is kept only while the UFQ pay function is open, and entries with an
     * empty uv always pass. Null or empty input returns a new empty list, never null.
     */
    public static List<AuthModelListResponse> addModelsByType(int type,
            List<AuthModelListResponse> hasModels) {
        List<AuthModelListResponse> addModels = new ArrayList<AuthModelListResponse>();
        if (hasModels == null || hasModels.size() <= 0) {
            return addModels;
        }
        for (AuthModelListResponse authModel : hasModels) {
            if (authModel.getType() == type
                    && (StringUtils.isEmpty(authModel.getUv())
                            || !authModel.getUv().startsWith("uvasst://ufq_shop_info")
                            || ShopFunction.isOpen(ShopFunction.Function.UFQ_PAY_FUNCTION))) {
                addModels.add(authModel);
            }
        }
        return addModels;
    }


}
