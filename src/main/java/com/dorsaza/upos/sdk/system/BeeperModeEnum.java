/*
 * Lists the beeper modes and maps each one through toInt to an integer code: NORMAL is 0, and the
 * others are 1 to 4 in declaration order.
 */
package com.dorsaza.upos.sdk.system;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 描述：蜂鸣器模式
 */
public enum BeeperModeEnum implements SdkEntity {
    /**
     * 普通模式
     */
    NORMAL,
    /**
     * 成功模式
     */
    SUCCESS,
    /**
     * 失败模式
     */
    FAIL,
    /**
     * 间隔模式
     */
    INTERVAL,
    /**
     * 错误模式
     */
    ERROR;


    public int toInt() {
        // Starts at 0, so NORMAL, which has no case, returns 0.
        int beeper = 0;
        switch (this) {
            case SUCCESS:
                beeper = 1;
                break;
            case FAIL:
                beeper = 2;
                break;
            case INTERVAL:
                beeper = 3;
                break;
            case ERROR:
                beeper = 4;
                break;
        }
        return beeper;
    }
}
