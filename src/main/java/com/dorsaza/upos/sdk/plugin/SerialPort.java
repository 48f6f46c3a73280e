package com.dorsaza.upos.sdk.plugin;

import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPlugin;
import com.dorsaza.upos.sdk.serialport.SerialPortEnum;
import com.dorsaza.upos.sdk.serialport.SerialPortManager;

/**
 * One open serial port for SerialPortEntry, backed by its own SerialPortManager. open throws;
 * close reports 4 for an SDK exception and 5 for a service call exception; read and write, whose
 * callers take a count above 0 as success, report any failure as -1 or the manager's result.
 */
public class SerialPort extends HermesPlugin {
    private static final String TAG = "SerialPort";
    private SerialPortManager serialPortManager;

    public int getInstanceId() {
        return getId();
    }

    /**
     * Selects the port and connects with the parameter string (for example "115200,N,8,1").
     * Returns the manager's connect result, 0 on success.
     */
    public int open(SerialPortEnum port, String params) throws SdkException, CallServiceException {
        serialPortManager = new SerialPortManager();
        serialPortManager.init(port);
        return serialPortManager.connect(params);
    }

    public int close() {
        if (serialPortManager == null) {
            return 1;
        }
        try {
            int ret = serialPortManager.disconnect();
            serialPortManager = null;
            return ret;
        } catch (SdkException e) {
            Log.e(TAG, "close failed: sdk exception");
            return 4;
        } catch (CallServiceException e) {
            Log.e(TAG, "close failed: call service exception");
            return 5;
        }
    }

    /**
     * Drops whatever was received and not read yet.
     */
    public void flush() {
        if (serialPortManager == null) {
            return;
        }
        try {
            serialPortManager.clrBuffer();
        } catch (SdkException e) {
            Log.e(TAG, "flush failed: sdk exception");
        } catch (CallServiceException e) {
            Log.e(TAG, "flush failed: call service exception");
        }
    }

    /**
     * Reads up to length bytes into data, waiting at most timeout ms. Returns the count read or
     * the manager's error.
     */
    public int read(byte[] data, int length, int timeout) {
        if (serialPortManager == null) {
            return -1;
        }
        try {
            return serialPortManager.recv(data, length, timeout);
        } catch (SdkException e) {
            Log.e(TAG, "read failed: sdk exception");
            return -1;
        } catch (CallServiceException e) {
            Log.e(TAG, "read failed: call service exception");
            return -1;
        }
    }

    /**
     * Writes the first length bytes of data. Returns the count written or the manager's error.
     */
    public int write(byte[] data, int length) {
        if (serialPortManager == null) {
            return -1;
        }
        try {
            return serialPortManager.send(data, length);
        } catch (SdkException e) {
            Log.e(TAG, "write failed: sdk exception");
            return -1;
        } catch (CallServiceException e) {
            Log.e(TAG, "write failed: call service exception");
            return -1;
        }
    }
}
