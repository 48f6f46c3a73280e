package com.dorsaza.upos.uapi.device.pinpad;

/** @} */

/**
 * @ingroup SDK_CLASSES
 * @defgroup SDK_CLASS_PINPAD_MODE PinPadMode
 * it is used to set pinpad mode
 * @{
 */
public class PinPadMode {
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    /******** class fields ********/
    private int type;

    /**
     * Any int is stored unchecked, and getType returns it exactly as given.
     */
    public PinPadMode(int type) {
        this.type = type;
    }

    /**
     * get the type of mode, it can be one of these values:<br>
     * <ul>
     * <li>MODE_NONE </li>
     * <li>MODE_FIRST </li>
     * <li>MODE_SECOND </li>
     *</ul>
     */
    public int getType() {
        return type;
    }
}
