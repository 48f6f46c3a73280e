package com.dorsaza;

/** Told each state of a master-control update (MasterInterfaceHelper's constants) with its message. */
public interface UpdateListener {
    void onState(int state, String msg);
}
