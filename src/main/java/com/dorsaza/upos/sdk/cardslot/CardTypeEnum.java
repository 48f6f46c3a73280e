package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;

public enum CardTypeEnum implements SdkEntity{
    MAG_CARD("MAG_CARD"),//普通磁卡
    AT24CXX("AT24CXX"),         //AT24C 系列(AT24C01A/02/04/08A/16A)
    AT88SC102("AT88SC102"),     //AT88SC102
    AT88SC1604("AT88SC1604"),   //AT88SC1604/AT88SC1608
    AT88SC1608("AT88SC1608"),   //AT88SC1604/AT88SC1608
    CPUCARD("CPUCARD"),         //CPU 卡
    SLE44X2("SLE44X2"),			//SLE4422 系列 SLE4428 系列
    SLE44X8("SLE44X8"),         //SLE4428 系列
    M1CARD("M1CARD"),           //M1 卡
    FELICA("FELICA"),           //FELICA
    /**
     * This constant takes its string from IccCardType instead of a literal.
     */
    INDUSTRYCARD(IccCardType.INDUSTRYCARD),
    M0CARD("M0CARD"),           //M0 卡
    FALL_BACK("FALL_BACK");       //backward compliant support 兼容类型

    private String mType;

    CardTypeEnum(String type){
        mType = type;
    }
    /**
     * Returns the type string, not the constant name, so code that matches on text must use these
     * strings.
     */
    @Override
    public String toString(){
        return mType;
    }
}
