/*
 * Holds the string key for the swipe slot track-check setting.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkEntity;

public class SwipeSlotOptions implements SdkEntity{
    public static final String LRC_CHECK = "lrc_check";           //检查卡信息校验
}
