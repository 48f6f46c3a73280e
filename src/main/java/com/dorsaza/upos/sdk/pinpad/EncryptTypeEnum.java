/*
 * Algorithm types for pinpad operations; toInt returns fixed codes 0 to 6, in declaration order.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public enum EncryptTypeEnum implements SdkEntity{
     DES(0),TDES(1),RSA(2),SHA1(3),SHA2(4),MD5(5), SM4(6);
    private int mType;
    EncryptTypeEnum(int type){
        mType = type;
    }
    public int toInt(){
        return mType;
    }
}
