package com.dorsaza.upos.uapi.device.pinpad;

/** @} */

/**
 * @ingroup SDK_CLASSES
 * @defgroup SDK_CLASS_PINPAD_MASK PinPadMask
 * it is used to set hide or shown pin input
 * @{
 */
public class PinPadMask {
    /**
     * pin input is shown
     */
    public static final int MASK_NONE = 0;
    /**
     * pin input is hide
     */
    public static final int MASK_ALL = 1;
}
