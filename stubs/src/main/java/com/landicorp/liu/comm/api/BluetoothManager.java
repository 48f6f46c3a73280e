// Stand-in for the Landi Bluetooth link (com.landicorp.liu.comm.api); the reader is simulated in-process.
package com.landicorp.liu.comm.api;

import com.landicorp.robert.comm.api.h;
import com.landicorp.robert.comm.api.i;

/** The reader over Bluetooth; any well-formed address reaches the simulated reader. */
public class BluetoothManager extends i {

    @Override
    public int openDevice(String param, h callback) {
        if (param == null || !param.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
            return -3;
        }
        return super.openDevice(param, callback);
    }
}
