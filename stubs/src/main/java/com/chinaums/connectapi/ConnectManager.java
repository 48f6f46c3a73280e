// Stand-in for the UMS host connection library (com.chinaums.connectapi): a plain TCP link.
package com.chinaums.connectapi;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a packet to the host set by init and hands the reply to the listener on a worker thread.
 * Each packet goes out as 2-byte big-endian length, TPDU (5 bytes), message header (6 bytes) and
 * the data; the reply is read the same way (length prefix then body) and passed on whole, length
 * prefix included. Codes: 0 done, 1 cannot connect, 2 send or receive failed, 3 not initialised.
 */
public class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();

    private String ip;
    private int port;
    private byte[] tpdu = new byte[5];
    private byte[] header = new byte[6];
    private int timeoutMs;

    public static ConnectManager getConnectManager() {
        return INSTANCE;
    }

    /**
     * @param tpdu    10 hex digits
     * @param header  12 hex digits
     * @param timeout below 1000 counts as seconds, otherwise as milliseconds
     */
    public synchronized void init(String ip, int port, String tpdu, String header, String sn, String type,
                                  int timeout, Context context) {
        this.ip = ip;
        this.port = port;
        this.tpdu = hex(tpdu, 5);
        this.header = hex(header, 6);
        this.timeoutMs = timeout < 1000 ? timeout * 1000 : timeout;
    }

    public void send(byte[] data, OnDataTransListener listener) {
        send(null, data, listener);
    }

    /** Sends the authentication packet first, then the data; the listener gets the data's reply. */
    public void send(final byte[] authMessage, final byte[] data, final OnDataTransListener listener) {
        final String host;
        final int hostPort;
        final int timeout;
        synchronized (this) {
            host = ip;
            hostPort = port;
            timeout = timeoutMs;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (host == null) {
                    listener.onResult(3, "not initialised", null);
                    return;
                }
                Socket socket = new Socket();
                try {
                    try {
                        socket.connect(new InetSocketAddress(host, hostPort), timeout);
                        socket.setSoTimeout(timeout);
                    } catch (IOException e) {
                        listener.onResult(1, "connect failed: " + e.getMessage(), null);
                        return;
                    }
                    byte[] reply = null;
                    try {
                        if (authMessage != null) {
                            exchange(socket, authMessage);
                        }
                        reply = exchange(socket, data);
                    } catch (IOException e) {
                        listener.onResult(2, "transfer failed: " + e.getMessage(), null);
                        return;
                    }
                    listener.onResult(0, "success", reply);
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }).start();
    }

    private byte[] exchange(Socket socket, byte[] data) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(tpdu);
        body.write(header);
        body.write(data);
        byte[] b = body.toByteArray();
        OutputStream out = socket.getOutputStream();
        out.write(new byte[]{(byte) (b.length >> 8), (byte) b.length});
        out.write(b);
        out.flush();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int len = in.readUnsignedShort();
        byte[] reply = new byte[len + 2];
        reply[0] = (byte) (len >> 8);
        reply[1] = (byte) len;
        in.readFully(reply, 2, len);
        return reply;
    }

    private static byte[] hex(String s, int len) {
        byte[] out = new byte[len];
        for (int i = 0; s != null && i < len && 2 * i + 1 < s.length(); i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
