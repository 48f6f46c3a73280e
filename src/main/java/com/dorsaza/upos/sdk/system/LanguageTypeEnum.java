/*
 * Lists the system language choices, each holding the integer code 0 to 4, in declaration order,
 * that toInt returns.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkEntity;

public enum  LanguageTypeEnum implements SdkEntity{


    SIMPLIFIED_CHINESE(0),//简体中文
    TRADITIONAL_CHINESE(1),
    ENGLISH(2),
    UIGHUR(3),//维吾尔语
    UIG_CHN(4);

    private int mType;
    LanguageTypeEnum(int type){
        this.mType = type;
    }
    public int toInt() {
        return mType;
    }
}
