package com.dorsaza.upos.uapi.device.pinpad;

/** @} */

/**
 * @ingroup SDK_CLASSES
 * @defgroup SDK_CLASS_PINPAD_STATE PinPadState
 * it is used to set light state
 * @{
 */
public class PinPadState {
    /**
     * light state off
     */
    public static final int STATE_OFF = 0;
    /**
     * light state on
     */
    public static final int STATE_ON = 1;
}
