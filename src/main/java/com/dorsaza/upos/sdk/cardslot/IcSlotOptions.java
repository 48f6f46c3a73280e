/*
 * Holds string keys for the IC slot power mode and the card voltage mode settings.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkEntity;

public class IcSlotOptions implements SdkEntity{
    public static final String POWERMODE = "PowerMode";           //卡槽供电模式
    public static final String VOLMODE = "VolMode";              //客户卡电压模式
}
