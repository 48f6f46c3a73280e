package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkListener;

import java.util.List;

/**
 * 读电子现金余额回调
 */
public interface OnGetEcBalanceListener extends SdkListener {
    /**
     * 卡片中多条AID信息交互回调
     *
     * @param appList 接收的卡中的AID列表
     * @param isFirst 是否为第一次回调
     */
    void onSelApp(List<String> appList, boolean isFirst);

    /**
     * 参数为定长数组
     *
     * @param state 0 - 成功 1 - Failed 3 - ECC not supported
     * @param balance 当 state 为 0时，返回对应的金额
     */
    void onGetBalance(int state, byte[] balance);
}
