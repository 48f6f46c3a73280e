/*
 * Work key kinds PINKEY, MACKEY and TDKEY, each with an SM4 variant; toInt returns codes 0 to 5.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum WorkKeyTypeEnum implements SdkEntity {
    PINKEY(0),MACKEY(1), TDKEY(2), PINKEY_SM4(3),MACKEY_SM4(4), TDKEY_SM4(5);
    private int mType;
    WorkKeyTypeEnum(int type){
        mType = type;
    }
    public int toInt(){
        return mType;
    }
}
