/*
 * Builds a UMSSwipeICC driver from a numeric type code and gives it a default delegate before
 * returning it.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.newland.umsswipe.impl.NewlandMe30Pos;

public class UmsSwipeDriverFactory {

    public final static int iBoxPay = 0;

    public final static int Sunyard = 1;

    public final static int NewLand = 2;

    public final static int GJack = 3;

    public final static int NewLand2 = 4;

    public final static int NewLand2BlueTooth = 5;
    
    public final static int LandiumBlueTooth = 6;
    
    public final static int BaifuBlueTooth = 7;
    
    public final static int NewLand2IC = 8;

    public final static int SunyardBlueTooth = 9;
    
    public final static int NativeService = 10;

    public final static int Dummy = -1;

    public static UMSSwipeICC newDriverInstance(int type, Context context) {

        UMSSwipeICC ret;
        // Only NewLand2BlueTooth and NativeService select NewlandMe30Pos; every other code, Dummy
        // included, falls to DummyDriver.
        switch (type) {
        case NewLand2BlueTooth:
            ret = new NewlandMe30Pos(context);
            break;
        case NativeService :
        	ret = new NewlandMe30Pos(context);
        	break;
        default:
            ret = new DummyDriver();
        }
        // Each instance gets its own UMSSwipeDelegateAdaptor, so it has a delegate before the
        // caller sets one.
        ret.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
        return ret;

    }

}
