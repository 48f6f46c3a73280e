package com.dorsaza.upos.uapi.device.pinpad;

/** @} */

/**
 * @ingroup SDK_CLASSES
 * @defgroup SDK_CLASS_PINPAD_KEYCODES PinPadKeyCodes
 * it lists all key codes that can be obtained in the onPinPadInputListener callback.
 * @{
 */
public class PinPadKeyCodes {
    /**
     * Digit codes are consecutive, so KEY_0 + n is digit n's code for n in 0..9. For example,
     * KEY_0 + 7 == 0x37 == KEY_7.
     */
    public static final byte KEY_0 = 0x30;
    public static final byte KEY_1 = 0x31;
    public static final byte KEY_2 = 0x32;
    public static final byte KEY_3 = 0x33;
    public static final byte KEY_4 = 0x34;
    public static final byte KEY_5 = 0x35;
    public static final byte KEY_6 = 0x36;
    public static final byte KEY_7 = 0x37;
    public static final byte KEY_8 = 0x38;
    public static final byte KEY_9 = 0x39;
    public static final byte KEY_STAR = 0x2A;
    public static final byte KEY_HASH = 0x23;
    public static final byte KEY_CANCEL = 0x18;
    public static final byte KEY_BACKSPACE = 0x08;
    /**
     * This is the only negative code, so it cannot clash with any key code above.
     */
    public static final byte KEY_INVALID = - 2;
    public static final byte KEY_ENTER = 0x0D;
}
