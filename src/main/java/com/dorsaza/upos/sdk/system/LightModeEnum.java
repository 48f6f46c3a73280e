/*
 * Names the LED colours, which toInt maps to the codes 1 to 4 in declaration order.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 描述：Led模式
 */
public enum  LightModeEnum implements SdkEntity {
    RED,
    GREEN,
    YELLOW,
    BLUE;

    public int toInt() {
        // Every constant has its own case, so the initial 0 is never returned.
        int mode = 0;
        switch (this) {
            case RED:
                mode = 1;
                break;
            case GREEN:
                mode = 2;
                break;
            case YELLOW:
                mode = 3;
                break;
            case BLUE:
                mode = 4;
                break;
        }
        return mode;
    }
}
