package com.dorsaza.upos.uapi.device.pinpad;

/** @} */

/**
 * it defines the keypad security level
 *
 */
public class PinPadLevels {
    /**
     * Level one.
     */
    public static int levelOne = 1;
    /**
     * Level two
     */
    public static int levelTwo = 2;
    /**
     * Security level
     */
    public static int level;
}
