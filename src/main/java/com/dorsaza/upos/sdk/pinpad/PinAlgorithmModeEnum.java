/*
 * PIN block formats, each with an SM4 variant; toInt returns codes 0 to 7 in declaration order.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum PinAlgorithmModeEnum implements SdkEntity{
    ISO9564FMT1(0),ISO9564FMT2(1),ISO9564FMT3(2),HKEPS(3),ISO9564FMT1_SM4(4),ISO9564FMT2_SM4(5),ISO9564FMT3_SM4(6),HKEPS_SM4(7);

    private int mMode;

    PinAlgorithmModeEnum(int mode){
        this.mMode = mode;
    }

    public int toInt(){
        return mMode;
    }
}
