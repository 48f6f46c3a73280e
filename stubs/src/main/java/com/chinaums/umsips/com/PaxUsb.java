// Stand-in for the PAX pinpad USB driver: the "USB cable" is a loopback TCP link to the bank terminal.
package com.chinaums.umsips.com;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One pinpad connection at a time. The device named "sp30" is the terminal listening on
 * 127.0.0.1 at the port of system property {@code paxusb.port} (default 18961).
 * Errors: -1 no such device, -2 cannot connect, -3 not connected, -4 I/O error.
 */
public class PaxUsb {

    public static final String PORT_PROPERTY = "paxusb.port";
    private static final String DEVICE = "sp30";
    private static final PaxUsb INSTANCE = new PaxUsb();

    private Socket socket;
    private int handle;

    public static PaxUsb getInstance() {
        return INSTANCE;
    }

    private static int port() {
        return Integer.getInteger(PORT_PROPERTY, 18961);
    }

    /** @return the device number (0) of a pinpad with that name, or -1 */
    public int hasDevice(String name) {
        return DEVICE.equalsIgnoreCase(name) ? 0 : -1;
    }

    /** @return a handle (1 or more), or a negative error */
    public synchronized int connect(int device) {
        if (device < 0) {
            return -1;
        }
        close();
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress("127.0.0.1", port()), 2000);
            socket = s;
            return ++handle;
        } catch (IOException e) {
            return -2;
        }
    }

    public synchronized void disconnect(int h) {
        if (h == handle) {
            close();
        }
    }

    /** @return the bytes sent, or a negative error */
    public synchronized int send(byte[] data, int size, int timeoutMs) {
        if (socket == null) {
            return -3;
        }
        try {
            socket.getOutputStream().write(data, 0, size);
            socket.getOutputStream().flush();
            return size;
        } catch (IOException e) {
            return -4;
        }
    }

    /**
     * Waits up to timeoutMs for input.
     *
     * @return up to maxLen bytes, an empty array on timeout, or null when not connected or the
     * link is closed
     */
    public byte[] recv2(int timeoutMs, int maxLen) {
        Socket s;
        synchronized (this) {
            s = socket;
        }
        if (s == null) {
            return null;
        }
        try {
            s.setSoTimeout(Math.max(1, timeoutMs));
            InputStream in = s.getInputStream();
            byte[] buf = new byte[maxLen];
            int n = in.read(buf);
            if (n < 0) {
                return null;
            }
            byte[] out = new byte[n];
            System.arraycopy(buf, 0, out, 0, n);
            return out;
        } catch (SocketTimeoutException e) {
            return new byte[0];
        } catch (IOException e) {
            return null;
        }
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
