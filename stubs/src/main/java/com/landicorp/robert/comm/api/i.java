// Stand-in for the Landi reader link library (com.landicorp.robert.comm.api); the reader is simulated in-process.
package com.landicorp.robert.comm.api;

import android.content.Context;

import com.landicorp.liu.comm.api.BluetoothManager;

/**
 * A link to the reader. exchangeData hands the packet to the reader, which answers through the
 * callback's b(byte[]) on its own thread. Codes: 0 done, -1 not open, -2 bad packet.
 */
public abstract class i {

    private static a_2 audio;
    private static BluetoothManager bluetooth;

    protected h callback;
    protected boolean open;

    public static synchronized i getInstance(k kind, Context context) {
        if (kind == k.AUDIOJACK) {
            if (audio == null) {
                audio = new a_2();
            }
            return audio;
        }
        if (bluetooth == null) {
            bluetooth = new BluetoothManager();
        }
        return bluetooth;
    }

    /** @param param the Bluetooth address, null for the audio jack */
    public int openDevice(String param, h callback) {
        this.callback = callback;
        this.open = true;
        return 0;
    }

    public void closeDevice() {
        open = false;
    }

    public void closeResource() {
        callback = null;
    }

    public int exchangeData(final byte[] data, long timeout) {
        final h cb = callback;
        if (!open || cb == null) {
            return -1;
        }
        if (data == null || data.length < 4) {
            return -2;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                cb.b(ReaderSimulator.get().handle(data));
            }
        }, "landi-reader").start();
        return 0;
    }
}
