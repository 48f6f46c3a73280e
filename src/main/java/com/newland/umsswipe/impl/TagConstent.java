package com.newland.umsswipe.impl;

/** Driver-side constants. */
public class TagConstent {

    /** Whether the Bluetooth link to the reader is up. */
    public enum BTDeviceInnerState {
        STATE_DISCONNECTED,
        STATE_CONNECTED
    }
}
