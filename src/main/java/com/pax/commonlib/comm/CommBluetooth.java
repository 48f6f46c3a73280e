/*
 * Provides a byte-stream link to one remote Bluetooth device over an RFCOMM socket, implementing
 * IComm. connect bonds with the device first when it is unbonded, then tries a secure socket once
 * and insecure sockets with growing pauses until the connect timeout. It then registers a receiver
 * so that an ACL disconnect for this address tears the link down. A ReaderThread pumps received
 * bytes into a shared RingBuffer, which recv polls and recvNonBlocking drains, and reader failures
 * reach recv through the volatile readError field. send writes directly to the socket's output
 * stream.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * This class implements an generic bluetooth client using RfcommSocket
 */
public class CommBluetooth implements IComm {
    private Context context;
    private String address;
    /**
     * Address of the live link; connect uses it to skip reconnecting to the same device, and the
     * receiver disconnects only for this address or connectingAddr.
     */
    private String lastConnectedAddr = null;
    /**
     * Set only while insecure connection attempts run; cleared on success and on failure.
     */
    private String connectingAddr = null;
    private BluetoothDevice remoteDevice = null;
    /**
     * Service UUID passed to both the secure and the insecure socket calls.
     */
    private UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket = null;
    private InputStream inputStream;
    private OutputStream outputStream;
    private BluetoothAdapter adapter = null;

    private int connectTimeout;
    private int transTimeout;
    /**
     * Only passed to bond, which logs it.
     */
    private String pin = "0000";
    private BondResultWaiter bondWaiter = new BondResultWaiter();

    private boolean connected = false;
    private boolean disconnectReceiverRegistered = false;
    /**
     * Serves two registrations: during bonding it wakes bondWaiter on a bonded or none state, and
     * after connecting it handles ACL disconnects.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDED:
                    AppDebug.d("CommBluetooth", "state bonded");
                    bondWaiter.setResultKnown();
                    break;
                // Bonding in progress is not a final result, so the waiter keeps waiting.
                case BluetoothDevice.BOND_BONDING:
                    AppDebug.d("CommBluetooth", "state bonding");
                    break;
                case BluetoothDevice.BOND_NONE:
                    AppDebug.d("CommBluetooth", "state bond_none");
                    bondWaiter.setResultKnown();
                    break;
                default:
                    break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                AppDebug.i("CommBluetooth", "received paring request");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                AppDebug.i("CommBluetooth", "bluetootch disconnected broadcast received for " + device.getAddress());
                AppDebug.i("CommBluetooth", "btLastConnectedAddr is " + lastConnectedAddr + ", btConnectingAddr is "
                        + connectingAddr);

                // Disconnect broadcasts for other devices are ignored, so only this object's own
                // link is torn down.
                if (device.getAddress().equals(lastConnectedAddr) || device.getAddress().equals(connectingAddr)) {
                    try {
                        disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppDebug.i("CommBluetooth", "ignored, i'm " + lastConnectedAddr);
                }
            }
        }
    };

    private boolean bond(String remoteAddr, String pinCode) throws Exception {
        AppDebug.d("CommBluetooth", "try to bond to " + remoteAddr + " with pin " + pinCode);

        boolean ret = false;
        // Returns only whether the bond request was accepted; the outcome arrives later through
        // bondReceiver.
        if (BluetoothReflection.createBond(remoteDevice.getClass(), remoteDevice)) {
            ret = true;
        } else {
            AppDebug.d("CommBluetooth", "createBond failed");
            ret = false;
        }

        return ret;
    }

    private void closeSocketQuietly() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling the socket lets disconnect skip an already closed socket.
            socket = null;
        }
    }

    /**
     * Replaced by each new ReaderThread, so starting a new reader discards bytes left unread in
     * the old buffer.
     */
    private RingBuffer ringBuffer;
    private volatile IOException readError = null;
    /**
     * Holds the current reader; an older reader whose reference was replaced no longer reports
     * errors.
     */
    private volatile ReaderThread readThread = null;

    public CommBluetooth(Context context, String address) {
        this.context = context.getApplicationContext();

        // Both timeouts default to 20000 ms.
        this.connectTimeout = 20000;
        this.transTimeout = 20000;
        this.address = address;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    @Override
    public int getTransTimeout() {
        return transTimeout;
    }

    @Override
    public void setTransTimeout(int timeout) {
        transTimeout = timeout;
    }

    @Override
    public void connect() throws CommException {
        // Connecting again to the same address does nothing, while a different address first
        // closes the old link, ignoring disconnect errors.
        if (connected) {
            if (address.equals(lastConnectedAddr)) {
                return;
            } else {
                AppDebug.i("CommBluetooth", lastConnectedAddr + "-->" + address + ", close previous link with: "
                        + lastConnectedAddr);
                try {
                    disconnect();
                } catch (Exception e) {
                    AppDebug.i("CommBluetooth", "ignoring disconnect exception!");
                }
            }
        }

        try {
            IntentFilter filter = new IntentFilter();

            AppDebug.i("CommBluetooth", "connecting bt mac :" + address);
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                throw new IOException("No bluetooth available!");
            }
            if (!adapter.isEnabled()) {
                throw new IOException("bluttooth is not enabled!");
            }

            remoteDevice = adapter.getRemoteDevice(address);
            // Discovery is cancelled before bonding and connecting.
            adapter.cancelDiscovery();
            if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                context.registerReceiver(bondReceiver, filter);

                AppDebug.i("CommBluetooth", "try bond...");
                boolean ret = true;
                int tryCount = 0;

                // Up to five bond attempts: each attempt that ends in BOND_NONE counts, while a
                // state still bonding after the wait neither breaks nor counts, so bonding is
                // requested again.
                while (tryCount < 5) {
                    try {
                        bondWaiter.setResultUnKnown();
                        ret = bond(address, pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = false;
                        throw new IOException("bluetooth bond exception");
                    } finally {
                        if (!ret) {
                            context.unregisterReceiver(bondReceiver);
                            throw new IOException("bluetooth bond failed");
                        }
                    }

                    try {
                        AppDebug.i("CommBluetooth", "waiting for bond result....");
                        // Waits up to 60000 ms for bondReceiver to mark the result known.
                        bondWaiter.waitForResult(60000, remoteDevice);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        break;
                    } else if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        tryCount++;
                        AppDebug.w("CommBluetooth", "bt bond none,try again : " + tryCount);

                        // The adapter and device are looked up again before the next attempt.
                        adapter = BluetoothAdapter.getDefaultAdapter();
                        remoteDevice = adapter.getRemoteDevice(address);
                    }
                }

                AppDebug.i("CommBluetooth", "waked up...");

                context.unregisterReceiver(bondReceiver);

                if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    AppDebug.w("CommBluetooth", "bt not bonded");
                    throw new IOException("bluetooth not bonded");
                }

                // A fixed 5 s pause after a fresh bond, before the socket is opened.
                SystemClock.sleep(5000);
            }

            boolean connectOk = false;
            try {
                AppDebug.i("CommBluetooth", "trying createRfcommSocketToServiceRecord...");
                socket = remoteDevice.createRfcommSocketToServiceRecord(sppUuid);
                socket.connect();
                connectOk = true;
            } catch (Exception e) {
                AppDebug.e("CommBluetooth", "createRfcommSocketToServiceRecord connect failed!");
                closeSocketQuietly();
            }

            if (!connectOk) {
                // Insecure attempts continue until connectTimeout elapses, with pauses of 1, 2, 3
                // s and so on. With the 20000 ms default, attempts start at about 0, 1, 3, 6, 10
                // and 15 s plus connect time, so roughly six tries.
                long givingUpTime = System.currentTimeMillis() + connectTimeout;
                int trialCount = 0;
                while (System.currentTimeMillis() < givingUpTime) {
                    trialCount++;
                    try {
                        AppDebug.w("CommBluetooth", "trying createInsecureRfcommSocketToServiceRecord: " + trialCount);

                        connectingAddr = address;
                        socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(sppUuid);
                        socket.connect();
                        AppDebug.d("CommBluetooth", "createInsecureRfcommSocketToServiceRecord success");
                        connectOk = true;

                        break;
                    } catch (Exception e) {
                        AppDebug.e("CommBluetooth", "createInsecureRfcommSocketToServiceRecord connect failed!");
                        connectOk = false;
                        closeSocketQuietly();
                    }

                    SystemClock.sleep(trialCount * 1000);
                }

                if (!connectOk) {
                    throw new CommException(-131073);
                }
            }

            // Reader state is reset so the first recv on this link starts a new ReaderThread on
            // the new input stream.
            connectingAddr = null;
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            connected = true;
            lastConnectedAddr = address;
            readThread = null;
            readError = null;

            AppDebug.i("CommBluetooth", "BT connected.");

            // The filter may still hold the bond actions if bonding happened above; the flag lets
            // disconnect unregister the receiver only while it is registered.
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.registerReceiver(bondReceiver, filter);
            disconnectReceiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
            connectingAddr = null;
            throw new CommException(-131073);
        }
    }

    @Override
    public ConnectStatus getConnectStatus() {
        if (connected)
            return ConnectStatus.CONNECTED;
        else
            return ConnectStatus.DISCONNECTED;
    }

    @Override
    public void disconnect() throws CommException {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                AppDebug.i("CommBluetooth", "bt closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(-131076);
        } finally {
            inputStream = null;
            outputStream = null;
            connected = false;
            lastConnectedAddr = null;
            if (disconnectReceiverRegistered) {
                disconnectReceiverRegistered = false;
                context.unregisterReceiver(bondReceiver);
            }
            AppDebug.i("CommBluetooth", "close finally");
        }
    }

    @Override
    public void send(byte[] data) throws CommException {
        try {
            // When not connected, outputStream is null, and the resulting exception is reported as
            // a send error like any write failure.
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(-131074);
        }
    }

    @Override
    public byte[] recv(int expectedLen) throws CommException {
        // A non-positive length returns an empty array without starting a reader.
        if (expectedLen <= 0)
            return new byte[0];

        // A reader that failed earlier is dropped so a new one is started below.
        if (readError != null) {
            readThread = null;
            readError = null;
        }

        if (readThread == null) {
            readThread = new ReaderThread();
            readThread.start();
        }

        int hasReadLen = 0;
        byte[] recvData = new byte[expectedLen];

        try {
            long givingUpTime = System.currentTimeMillis() + transTimeout;
            int toRecv;
            int recved;

            // The cancel flag is cleared at the start, so only cancelRecv calls made during this
            // receive take effect.
            recvCancelled = false;
            // Polls the ring buffer until expectedLen bytes arrive or transTimeout passes, and a
            // timeout returns what was read. Asking for 10 bytes when 4 arrive before the timeout
            // returns a 4-byte array; nothing at all gives an empty array.
            while (hasReadLen < expectedLen && System.currentTimeMillis() < givingUpTime) {
                if (recvCancelled) {
                    AppDebug.w("CommBluetooth", "recv cancelled! currently recved " + hasReadLen);
                    throw new CommException(-131079);
                }
                toRecv = expectedLen - hasReadLen;
                recved = ringBuffer.read(recvData, hasReadLen, toRecv);
                hasReadLen += recved;
                Thread.yield();

                // A read failure in the reader thread is rethrown here and mapped to the receive
                // error code below.
                if (readError != null) {
                    throw readError;
                }
            }

            if (hasReadLen == 0) {
                AppDebug.w("CommBluetooth", "recv nothing");
            }
            byte[] result = new byte[hasReadLen];
            System.arraycopy(recvData, 0, result, 0, hasReadLen);
            return result;
        } catch (CommException e) {
            e.printStackTrace();
            // Cancellation keeps its own code so callers can tell it apart from a failed receive.
            if (e.getExceptionCode() == -131079) {
                throw e;
            }
            throw new CommException(-131075);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(-131075);
        }
    }

    @Override
    public synchronized byte[] recvNonBlocking() throws CommException {
        if (ringBuffer != null) {
            return ringBuffer.read();
        } else
            return new byte[0];
    }

    @Override
    public void reset() {
        if (ringBuffer != null)
            ringBuffer.reset();
    }

    private volatile boolean recvCancelled;

    @Override
    public void cancelRecv() {
        recvCancelled = true;
    }

    class ReaderThread extends Thread {
        private byte[] buffer;

        public ReaderThread() {
            // The read buffer is the same 10 KB size as the ring buffer.
            buffer = new byte[10 * 1024];
            ringBuffer = new RingBuffer(10 * 1024);
        }

        @Override
        public void run() {
            Looper.prepare();
            int readLen = 0;
            try {
                // Runs until the stream fails or ends; a negative count means end of stream and is
                // treated as an error.
                while (true) {
                    readLen = inputStream.read(buffer);
                    if (readLen < 0) {
                        throw new IOException("input stream read error: " + readLen);
                    }

                    ringBuffer.write(buffer, readLen);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only the current reader publishes its error, so a stale reader from an earlier
                // link cannot fail a new recv.
                if (readThread == this) {
                    readError = e;
                }
            }
        }
    }
}
