package com.dorsaza.upos.uapi.device.pinpad;

/**
 * @ingroup SDK_CLASSES
 * @defgroup SDK_CLASS_PINPAD_OPTIONS PinPadOptions
 * it is used to enable or disable pinpad
 * @{
 */
public class PinPadOptions {
    /**
     * key operation is disabled
     */
    public static final int DISABLED = 0;
    /**
     * key operation is enabled
     */
    public static final int ENABLED = 1;
}
