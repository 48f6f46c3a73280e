/*
 * Maps each PSAM slot to the number PsamCardManager.init passes to getIccCardReader: PSAM1 4,
 * PSAM2 5, PSAM3 6.
 */
package com.dorsaza.upos.sdk.card.psam;

import com.dorsaza.upos.sdk.SdkEntity;

public enum PsamSlotNoEnum implements SdkEntity{

    PSAM1(4),PSAM2(5),PSAM3(6);
    private int mNum;

    PsamSlotNoEnum(int num){
        mNum = num;
    }
    public int toInt(){
        return mNum;
    }
}
