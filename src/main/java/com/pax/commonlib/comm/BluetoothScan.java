/*
 * Discovers classic Bluetooth devices for a set number of seconds and reports them to one
 * listener. start first reports the already bonded devices, then registers a broadcast receiver
 * for found devices and discovery completion. It then launches a thread that keeps discovery
 * running until the time is up, stop is called or the adapter is turned off. The receiver filters
 * found devices and drops duplicates by address against the shared foundDevices list, and restarts
 * discovery when the platform ends it early. Listener callbacks are posted through a Handler, and
 * the class is a process-wide singleton.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.pax.commonlib.log.AppDebug;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothScan {
    private Context context;
    private BtScanListener listener;
    private static BluetoothScan instance = null;
    private ArrayList<BtDevice> foundDevices;
    private BluetoothAdapter adapter;
    private Thread scanThread;
    private volatile boolean stopRequested;
    private long scanEndTime;
    /**
     * Created on the thread that constructs the singleton, so that thread must have a Looper, and
     * it receives every onDiscovered and onFinished call.
     */
    private Handler handler = new Handler();
    /**
     * Scan length in seconds; runScan multiplies it by 1000.
     */
    private long scanDuration;

    public interface BtScanListener {
        void onDiscovered(BtDevice device);

        void onFinished();
    }

    public static class BtDevice {
        private String name;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    private BluetoothScan(Context context, BtScanListener l, long scanDuration) {
        this.context = context;
        this.listener = l;
        this.scanDuration = scanDuration;
    }

    /**
     * Only the first call's context, listener and duration are kept; later calls return the same
     * instance and ignore their arguments.
     */
    public static synchronized BluetoothScan getInstance(Context context, BtScanListener l, int scanDuration) {
        if (instance == null) {
            instance = new BluetoothScan(context, l, scanDuration);
        }

        return instance;
    }

    public synchronized void start() {
        // scanThread stays non-null from here until runScan finishes, so a second start during a
        // scan is rejected.
        if (scanThread != null) {
            AppDebug.w("BluetoothScan", "Scanning is already in progress, ignore current operation!");
            return;
        }

        AppDebug.d("BluetoothScan", "start scanning...");
        // A fresh list per scan; the receiver also uses it for duplicate checks.
        foundDevices = new ArrayList<BtDevice>();

        adapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off the scan ends at once, but the listener still gets onFinished, so
        // callers waiting for completion are released.
        if (!adapter.isEnabled()) {
            AppDebug.e("BluetoothScan", "please enable bt firstly!");
            if (listener != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
            return;
        }

        // Bonded devices are reported before discovery starts and are put in foundDevices, so
        // discovery results with the same address are later dropped as duplicates.
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (final BluetoothDevice device : pairedDevices) {
                AppDebug.d("BluetoothScan", "bonded device - name: " + device.getName() + " addr: " + device.getAddress());

                final BtDevice btDevice = new BtDevice();
                btDevice.setAddress(device.getAddress());
                btDevice.setName(device.getName());
                foundDevices.add(btDevice);

                if (listener != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onDiscovered(btDevice);
                        }
                    });
                }
            }
        }

        // One receiver handles both actions; runScan unregisters it once the scan loop ends.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(discoveryReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(discoveryReceiver, filter2);

        scanThread = new Thread(new Runnable() {

            @Override
            public void run() {
                runScan();
            }
        });
        scanThread.start();
    }

    /**
     * Ends a scan by setting stopRequested, which makes the runScan loop exit and deliver
     * onFinished; it also clears the collected devices and cancels discovery. The receiver calls
     * it too when discovery finishes with little time left.
     */
    public synchronized void stop() {
        if (foundDevices != null) {
            foundDevices.clear();
        }
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
        if (scanThread != null) {
            stopRequested = true;
        }
    }

    private void runScan() {
        // An ongoing discovery is cancelled first so the new one starts from the beginning.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        adapter.startDiscovery();
        // The flag is reset on the scan thread, only after discovery has started.
        stopRequested = false;
        // For example, a duration of 15 ends the loop 15000 ms after this point.
        scanEndTime = System.currentTimeMillis() + scanDuration * 1000;
        // Polls every 10 ms; the loop ends on a stop request, on timeout or when the adapter is
        // disabled.
        while (!stopRequested && System.currentTimeMillis() < scanEndTime) {
            SystemClock.sleep(10);
            if (!adapter.isEnabled()) {
                AppDebug.w("BluetoothScan", "bt adapter disabled, quit scanning!");
                break;
            }
        }

        AppDebug.d("BluetoothScan", "unregisterReceiver...");
        // Unregistering can throw if the receiver is not registered, so a failure is only logged.
        try {
            context.unregisterReceiver(discoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the list and cancels any discovery still running before onFinished is posted.
        stop();

        if (listener != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    listener.onFinished();
                }
            });
        }
        // Clearing the thread reference lets start be called again.
        scanThread = null;
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                final int currentapiVersion = Build.VERSION.SDK_INT;
                AppDebug.d("BluetoothScan", "currentapiVersion=" + currentapiVersion);
                // Device type is only checked from API 18 on; below that every found device goes
                // on to the name check.
                if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    int type = device.getType();
                    if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                        // BLE type
                        AppDebug.w("BluetoothScan", "Is BLE, name: " + device.getName() + " mac: " + device.getAddress() + " ignore it");
                        return;
                    } else if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        // Classic type
                        AppDebug.d("BluetoothScan", "Is Classic, name: " + device.getName() + " mac: " + device.getAddress());
                    } else if (type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        AppDebug.d("BluetoothScan", "Is Dual, name: " + device.getName() + " mac: " + device.getAddress());
                    } else {
                        AppDebug.d("BluetoothScan", "Unknow type");
                        return;
                    }
                }

                // Devices reported without a name are skipped, not stored, so a later report of
                // the same address with a name can still be accepted.
                if (device.getName() == null || device.getName().isEmpty()) {
                    AppDebug.w("BluetoothScan", "scanned device " + device.getAddress() + " with empty name (" + device.getName() + "), ignore it, may report later!");
                    return;
                }

                boolean dup = false;
                // Linear search by address over the devices already reported in this scan, bonded
                // ones included.
                for (BtDevice dev : foundDevices) {
                    if (dev.getAddress().equals(device.getAddress())) {
                        AppDebug.w("BluetoothScan", device.getName() + "  " + device.getAddress() + " already scanned! ignore it");
                        dup = true;
                        break;
                    }
                }
                if (dup) {
                    return;
                }

                BtDevice btDevice = new BtDevice();
                btDevice.setAddress(device.getAddress());
                btDevice.setName(device.getName());
                foundDevices.add(btDevice);

                if (listener != null) {
                    final BtDevice dev = btDevice;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onDiscovered(dev);
                        }
                    });
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Platform discovery can end before the requested duration. With 30 s requested
                // and discovery ending at 12 s, 18000 ms remain and discovery restarts. At 1000 ms
                // or less, or once the scan thread is gone, the scan is stopped instead.
                long timeLeft = (scanEndTime - System.currentTimeMillis());
                AppDebug.d("BluetoothScan", "ACTION_DISCOVERY_FINISHED, time left " + timeLeft);
                if (timeLeft > 1000 && scanThread != null) {
                    if (adapter != null) {
                        AppDebug.d("BluetoothScan", "restart scanning");
                        adapter.cancelDiscovery();
                        adapter.startDiscovery();
                    } else {
                        AppDebug.e("BluetoothScan", "should NOT happen!");
                        stop();
                    }
                } else {
                    AppDebug.d("BluetoothScan", "stop scan");
                    stop();
                }
            }
        }
    };
}
