package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * When passed to CardSlotManager.readCard, callbacks reach this listener on the main thread.
 */
public interface OnCardInfoListener extends SdkListener{
    int SUCCESS = 0;
    int FAILED = 1;
    /**
     * @param code          SUCCESS 读卡成功 FAILED 读卡失败
     * @param cardinfo      可参照 CardInfoEntity 中的说明解析返回的信息
     */
    void onCardInfo(int code, CardInfoEntity cardinfo);
}
