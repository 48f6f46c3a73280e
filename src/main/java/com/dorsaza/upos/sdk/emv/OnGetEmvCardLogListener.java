package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkListener;

import java.util.List;

/**
 * 读卡片交易日志回调
 */
public interface OnGetEmvCardLogListener extends SdkListener {
    /**
     * 卡片中多条AID信息交互回调
     *
     * @param appList 接收的卡中的AID列表
     * @param isFirst 是否为第一次回调
     */
    void onSelApp(List<String> appList, boolean isFirst);

    /**
     * getLogEntity()中的字段，不一定全部存在，依赖于电子现金应用实现
     *
     * @param cardReadState 0 - 成功 1 - Failed
     * @param trans 卡中交易列表
     */
    void onCardLog(int cardReadState, List<EmvCardLogEntity> trans);
}
