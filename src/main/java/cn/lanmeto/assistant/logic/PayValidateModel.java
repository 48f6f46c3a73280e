/*
 * Sends a payment-validation request for an order, using the DI_CODE_SCAN endpoint for that pay
 * type and the general endpoint for every other type. The request parameters are built from the
 * order alone by ParamsUtils, and the replies go straight to the ApiRequestListener given at
 * construction.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;

import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.ParamsUtils;

import java.util.HashMap;

public class PayValidateModel {
    private Context mContext;
    private ApiRequestListener mListener;


    public PayValidateModel(Context context, ApiRequestListener listener){
        mContext = context;
        mListener = listener;
    }

    public void requestPayValidate(final MallShopOrder msOrder, OrderConstants.PayType payType, String qrCode){
        HashMap<String, Object> params = ParamsUtils.initPayValidateParams(msOrder);
        if (payType == OrderConstants.PayType.DI_CODE_SCAN){
            AppApi.payValidateDiCode(mContext, mListener, params);
        }else{
            AppApi.payValidate(mContext, mListener, params);
        }
    }

}
