/*
 * Track check outcome stored per track in CardInfoEntity; toInt gives PASS 0, NOT_PASS 1 and
 * NOT_VERIFY 2.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkEntity;

public enum LrcEnum implements SdkEntity{
    PASS(0),
    NOT_PASS(1),              //未通过
    NOT_VERIFY(2);                //未校验

    private int mType;
    LrcEnum(int type){
        mType = type;
    }
    public int toInt(){
        return mType;
    }
}
