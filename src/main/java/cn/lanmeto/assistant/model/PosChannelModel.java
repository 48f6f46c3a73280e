/*
 * Checks that the shop's configured POS payment channel matches the channel of the current card
 * device. checkShopPosChannel fetches shop details through ShopDetailModel, which also caches them
 * on the application. onSuccess then compares the returned channel type with
 * PosDeviceType.CurPosType and reports one pass or fail to the listener.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.pos.PosChannelEnum;
import cn.lanmeto.assistant.pos.PosDeviceType;

public class PosChannelModel implements ApiRequestListener {

    private PosChannelModelListener mListener;

    private Context mContext;

    public PosChannelModel(Context context) {
        this.mContext = context;
    }

    public void checkShopPosChannel(PosChannelModelListener listener) {
        this.mListener = listener;
        requestShopDetail();
    }

    private void requestShopDetail() {
        ShopDetailModel model = new ShopDetailModel(mContext);
        model.query(this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        ShopBusinessObj shopBusinessObj = (ShopBusinessObj) result;
        Short shopPosChannelType = shopBusinessObj.getChannelType();
        // A shop with no channel type set passes the check.
        if (shopPosChannelType == null) {
            mListener.onCheckPosChannel(true, null);
            return;
        }

        PosChannelEnum posChannelEnum = PosChannelEnum.valueOf(shopPosChannelType);
        // A null from valueOf means no enum matches the code, and the check fails with an
        // unsupported-channel message.
        if (posChannelEnum == null) {
            mListener.onCheckPosChannel(false, "未适配该店铺的POS支付通道");
            return;
        }

        if (posChannelEnum.equals(PosDeviceType.CurPosType.posChannelEnum)) {
            mListener.onCheckPosChannel(true, null);
        } else {
            // The mismatch message names both channel labels so the user can see which one to
            // change.
            String errorMsg =
                    "该店铺支付通道：" + posChannelEnum.label + ",当前刷卡机具支付通道："
                            + PosDeviceType.CurPosType.posChannelEnum.label + "，请修改一致后再次支付";
            mListener.onCheckPosChannel(false, errorMsg);
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMsg, Object error) {
        // A failed shop lookup also fails the check, with the server message appended.
        mListener.onCheckPosChannel(false, "获取店铺详情失败：" + errorMsg);
    }

    public interface PosChannelModelListener {
        void onCheckPosChannel(boolean isSuccess, String errorMsg);
    }

}
