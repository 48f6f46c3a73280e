package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.modem.DialParam;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.modem.OnDialListener;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.network.NetWorkHandler;
import com.dorsaza.upos.uapi.network.NetWorkListener;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the terminal's lines out: the dial-up modem, the serial ports and the network
 * interfaces. What the terminal sends is kept in {@link Line#sent}; what the other end sends is
 * handed in with {@link Line#answer} and read by the terminal's recv.
 */
public final class StandInComms {

    private StandInComms() {
    }

    /** Both directions of a line. */
    public static class Line {
        public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

        /** The other end sends these bytes. */
        public synchronized void answer(byte[] data) {
            incoming.write(data, 0, data.length);
            notifyAll();
        }

        synchronized int send(byte[] data, int length) {
            int n = Math.min(length, data.length);
            sent.write(data, 0, n);
            return n;
        }

        /** Reads what arrived, at most length bytes, waiting up to timeout ms for the first. */
        synchronized int recv(byte[] buffer, int length, long timeout) {
            long end = System.currentTimeMillis() + timeout;
            while (incoming.size() == 0 && System.currentTimeMillis() < end) {
                try {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            byte[] all = incoming.toByteArray();
            int n = Math.min(Math.min(length, buffer.length), all.length);
            System.arraycopy(all, 0, buffer, 0, n);
            incoming.reset();
            incoming.write(all, n, all.length - n);
            return n;
        }

        synchronized void clear() {
            incoming.reset();
        }
    }

    /** The modem: dials the first number (behind the outside-line prefix when asked) and carries bytes while connected. */
    public static class Modem extends ModemDriver.Stub {
        public final Line line = new Line();
        public Bundle config;
        public String dialled;
        private boolean connected;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public void initModem(Bundle config) {
            this.config = config;
        }

        @Override
        public void connect(DialParam dialParam, OnDialListener listener) throws RemoteException {
            String number = dialParam.getPhoneNumber1();
            synchronized (this) {
                connected = config != null && number != null && !number.isEmpty();
                dialled = connected ? (dialParam.isNeedOutLine() ? dialParam.getOutLineNumber() + "," : "") + number : null;
            }
            listener.onConnectResult(connected ? 0 : -1);
        }

        @Override
        public synchronized void disconnect() {
            connected = false;
        }

        @Override
        public synchronized boolean isConnected() {
            return connected;
        }

        @Override
        public int send(byte[] buffer) {
            return isConnected() ? line.send(buffer, buffer.length) : -1;
        }

        @Override
        public int recv(byte[] buffer) {
            return isConnected() ? line.recv(buffer, buffer.length, 0) : -1;
        }

        @Override
        public void clrBuffer() {
            line.clear();
        }
    }

    /** One serial port: open with its parameters ("115200,8,N,1"), then bytes both ways. */
    public static class SerialPort extends SerialPortDriver.Stub {
        public final Line line = new Line();
        public String params;

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public void clrBuffer() {
            line.clear();
        }

        @Override
        public synchronized int connect(String params) {
            this.params = params;
            return params == null || params.isEmpty() ? -1 : 0;
        }

        @Override
        public synchronized int disconnect() {
            params = null;
            return 0;
        }

        @Override
        public int recv(byte[] buffer, int length, long timeout) {
            synchronized (this) {
                if (params == null) {
                    return -1;
                }
            }
            return line.recv(buffer, length, timeout);
        }

        @Override
        public int send(byte[] buffer, int length) {
            synchronized (this) {
                if (params == null) {
                    return -1;
                }
            }
            return line.send(buffer, length);
        }
    }

    /** The network interfaces (1 LAN, 2 GPRS, 3 WiFi): their settings, which are up, ping and WiFi scan. */
    public static class Network extends NetWorkHandler.Stub {
        public final Map<Integer, Bundle> configs = new HashMap<>();
        public final Set<Integer> up = new HashSet<>();
        /** The access points in range, BSSID to SSID. */
        public final Bundle wifiSpots = new Bundle();

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        /** An interface comes up once it has its settings. */
        @Override
        public boolean open(int type, NetWorkListener listener) throws RemoteException {
            boolean ok;
            synchronized (this) {
                ok = configs.containsKey(type);
                if (ok) {
                    up.add(type);
                }
            }
            listener.onOpenResult(ok ? 0 : -1);
            return ok;
        }

        @Override
        public boolean close(int type, NetWorkListener listener) throws RemoteException {
            boolean was;
            synchronized (this) {
                was = up.remove(type);
            }
            listener.onCloseResult(was ? 0 : -1);
            return was;
        }

        /** Answers 0 when an interface is up and the host resolves, else -1. */
        @Override
        public void ping(String host, int count, NetWorkListener listener) throws RemoteException {
            int result;
            synchronized (this) {
                result = up.isEmpty() ? -1 : 0;
            }
            if (result == 0) {
                try {
                    InetAddress.getByName(host);
                } catch (Exception e) {
                    result = -1;
                }
            }
            listener.onPingResult(result);
        }

        @Override
        public void scanWifi(NetWorkListener listener) throws RemoteException {
            listener.onScanWifiResult(0, new Bundle(wifiSpots));
        }

        @Override
        public synchronized int setNetworkConfig(Bundle config) {
            if (!config.containsKey("network_type")) {
                return -1;
            }
            configs.put(config.getInt("network_type"), config);
            return 0;
        }
    }
}
