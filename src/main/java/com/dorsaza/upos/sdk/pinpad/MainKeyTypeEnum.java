/*
 * Main key kinds, MAIN_KEY and TMS_MAIN_KEY, with codes 0 and 1 returned by toInt.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum MainKeyTypeEnum implements SdkEntity{
    MAIN_KEY(0), TMS_MAIN_KEY(1);

    private int mType;

    MainKeyTypeEnum(int type){
        mType = type;
    }

    public int toInt(){
        return mType;
    }
}
