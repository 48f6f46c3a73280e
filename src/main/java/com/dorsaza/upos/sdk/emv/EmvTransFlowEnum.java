package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * EMV交易流程
 * <p>
 * EMV Transaction process
 */
public enum EmvTransFlowEnum implements SdkEntity {
    FULL(0),    //完整流程
    SIMPLE(1),  //简单流程
    QPASS(2);   //云闪付

    private int mFlow;

    EmvTransFlowEnum(int flow) {
        mFlow = flow;
    }

    /**
     * Returns the explicit code given to the constructor, not ordinal(). Reordering the constants
     * does not change these values.
     */
    public int toInt() {
        return mFlow;
    }
}
