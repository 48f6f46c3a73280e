/*
 * Pinpad locations, INNER and OUTER, with codes 0 and 1 from toInt.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum PinPadTypeEnum implements SdkEntity{
    INNER(0), OUTER(1);

    private int mTypeInt;
    PinPadTypeEnum(int type){
        mTypeInt = type;
    }

    public int toInt(){
        return mTypeInt;
    }
}
