/*
 * Gathers the promotions an order qualifies for by chaining two requests, a reduction check and
 * then a return-award check, both with the same coupon code and order amount. Non-empty result
 * lists are collected in a map keyed by REDUCE_TYPE or TICKET_TYPE. The listener receives that map
 * once the second step ends, even if that step failed. Only a failed first step reports false,
 * with the error message as the payload.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.AstCheckPromsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AstRequestPromsModel implements ApiRequestListener {
    public final static int REDUCE_TYPE = 1;

    public final static int TICKET_TYPE = 2;

    private Context context;

    private AstRequestPromsListener mListener;

    private String mOrderPrice;

    private String mOutPromCode;

    /**
     * Reused for every request and cleared at the start of each, so a map already handed to the
     * listener is emptied by the next requestCheckProms.
     */
    private Map<Integer, List<AstCheckPromsBean>> mPromMaps = new HashMap<Integer, List<AstCheckPromsBean>>();

    public AstRequestPromsModel(Context context) {
        this.context = context;
    }

    public void requestCheckProms(String couponCode, String orderAmount,
            AstRequestPromsListener listener) {
        this.mListener = listener;
        this.mOrderPrice = orderAmount;
        // The code and amount are kept in fields because the second request reads them from there.
        this.mOutPromCode = couponCode;
        mPromMaps.clear();
        AppApi.getAstCheckProms(context, orderAmount, couponCode, this);
    }

    private void requestCheckReturnAward(String couponCode, String orderAmount) {
        AppApi.getAstCheckReturnAward(context, orderAmount, couponCode, this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        // The cast runs before the switch, so every action routed here must carry a
        // BaseResponsePageObj.
        BaseResponsePageObj response = (BaseResponsePageObj) result;
        switch (action) {
            case API_GET_AST_CHECK_REDUCE_FORM:
                List<AstCheckPromsBean> reduceCheckList = (List<AstCheckPromsBean>) response
                        .getBusinessObj();
                // Null or empty lists are left out, so a missing key means no promotion of that
                // kind.
                if (reduceCheckList != null && reduceCheckList.size() > 0) {
                    mPromMaps.put(REDUCE_TYPE, reduceCheckList);
                }
                requestCheckReturnAward(mOutPromCode, mOrderPrice);
                break;
            case API_GET_AST_CHECK_RETURN_AWARD_FORM:
                List<AstCheckPromsBean> awardCheckList = (List<AstCheckPromsBean>) response
                        .getBusinessObj();
                if (awardCheckList != null && awardCheckList.size() > 0) {
                    mPromMaps.put(TICKET_TYPE, awardCheckList);
                }
                mListener.onAstRequestPromsResponse(true, mPromMaps);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
        switch (action) {
            case API_GET_AST_CHECK_REDUCE_FORM:
                mListener.onAstRequestPromsResponse(false, errorMsg);
                break;
            case API_GET_AST_CHECK_RETURN_AWARD_FORM:
                // A failed award check still counts as success and delivers only the reduction
                // entries, if any.
                mListener.onAstRequestPromsResponse(true, mPromMaps);
                break;
            default:
                break;
        }

    }

    public interface AstRequestPromsListener {
        void onAstRequestPromsResponse(boolean isSuccess, Object msg);
    }

}
