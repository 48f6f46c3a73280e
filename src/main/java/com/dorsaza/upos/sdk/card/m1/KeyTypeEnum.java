/*
 * Maps each M1 key choice to an integer code: KEY_A gives 0 and KEY_B gives 1, read with toInt.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkEntity;

public enum KeyTypeEnum implements SdkEntity{
    KEY_A(0),KEY_B(1);

    private int mType;

    KeyTypeEnum(int type){
        mType = type;
    }
    public int toInt(){
        return mType;
    }
}
