package com.newland.umsswipe.log;

/** Run-time switches of the driver; NewlandMe30Pos.logSwitch turns debug output on and off. */
public class RunningModel {

    public static boolean isDebugEnabled = false;
}
