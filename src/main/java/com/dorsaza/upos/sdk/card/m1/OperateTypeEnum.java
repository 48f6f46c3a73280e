/*
 * Maps each block operation to an integer code: PLUS 0, SUB 1 and BACKUP 2, read with toInt.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkEntity;

public enum OperateTypeEnum implements SdkEntity{
    PLUS(0),SUB(1),BACKUP(2);
    private int mType;

    OperateTypeEnum(int type){
        mType = type;
    }
    public int toInt(){
        return mType;
    }
}
