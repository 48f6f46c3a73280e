package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * In isValidCombination, any ICC slot, RF or RFATR satisfies a non-magnetic card type; only SWIPE
 * allows magnetic-only reads.
 */
public enum CardSlotTypeEnum implements SdkEntity{
    SWIPE,  //磁条
    ICC1,   //客户 ICC 卡槽 1
    ICC2,   //客户 ICC 卡槽 2
    ICC3,   //客户 ICC 卡槽 3
    RF,     //非接触射频卡
    RFATR,  //非接触射频卡
}
