/*
 * Names the four serial ports, COM1 to COM4, each holding the port number 1 to 4 that toInt
 * returns.
 */
package com.dorsaza.upos.sdk.serialport;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 串口设备的枚举
 */
public enum SerialPortEnum implements SdkEntity {
    COM1(1),
    COM2(2),
    COM3(3),
    COM4(4),

    ;
    SerialPortEnum(int port) {
        this.mPort = port;
    }

    public int toInt() {
        return mPort;
    }

    private int mPort;
}
