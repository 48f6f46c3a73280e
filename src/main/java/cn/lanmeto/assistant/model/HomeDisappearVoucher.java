/*
 * Redeems coupons and goods tickets for the shop. Each static method sends its request with an
 * anonymous callback. On success the callback shows a toast, saves a redemption record through
 * SelfShopCheckBeanRecordSaveModel and forwards the result to the caller's listener, which may be
 * null. On failure it shows a toast with the server message and forwards the error. Callbacks for
 * any other action are ignored.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.ShowMessage;

import java.util.HashMap;

public class HomeDisappearVoucher {

    public static void disappearVoucher(final Context context, final HashMap<String, Object> paramMap,
            final ApiRequestListener listener) {
        AppApi.disappearVoucher(context, new ApiRequestListener() {

            @Override
            public void onSuccess(AppApi.Action action, Object result) {
                switch (action) {
                case API_DISAPPER_VOUCHER_FORM:
                    ShowMessage.ShowToast(context, "使用优惠券成功");
                    // Saved with type 2 and the map's "id" entry; string concatenation turns a
                    // missing id into "null".
                    SelfShopCheckBeanRecordSaveModel.selfShopCheckRecordSave(context, 2, paramMap.get("id") + "", null);
                    if (listener != null) {
                        listener.onSuccess(action, result);
                    }
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
                switch (action) {
                case API_DISAPPER_VOUCHER_FORM:
                    // The failure toast appends the server message, and no record is saved.
                    ShowMessage.ShowToast(context, "使用优惠券失败:" + errorMsg);
                    if (listener != null) {
                        listener.onError(action, errorCode, errorMsg, error);
                    }
                    break;
                default:
                    break;
                }
            }

        }, paramMap);
    }

    public static void exchangeGoodsTicket(final Context context,
            final HashMap<String, Object> paramMap,
            final ApiRequestListener listener) {
        AppApi.exchangeGoodsTicket(context, paramMap, new ApiRequestListener() {

            @Override
            public void onSuccess(AppApi.Action action, Object result) {
                switch (action) {
                    case T_LANMETO_EXCHANGE_FORM:
                        ShowMessage.ShowToast(context, "商品核销成功");
                        // Same pattern as the coupon path, but with type 1 and the "orderNo"
                        // entry.
                        SelfShopCheckBeanRecordSaveModel.selfShopCheckRecordSave(context, 1, paramMap.get("orderNo") + "", null);
                        if (listener != null) {
                            listener.onSuccess(action, result);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
                switch (action) {
                    case T_LANMETO_EXCHANGE_FORM:
                        ShowMessage.ShowToast(context, "商品核销失败:" + errorMsg);
                        if (listener != null) {
                            listener.onError(action, errorCode, errorMsg, error);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

}
