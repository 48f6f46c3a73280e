package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.scanner.OnScannedListener;

/**
 * Stands in for the terminal's built-in code scanner: a scan in progress gets the code shown to
 * it with show, at once if one is already shown.
 */
public class StandInScanner extends InnerScanner.Stub {
    private String shown;
    private OnScannedListener waiting;
    public Bundle params;

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** Holds a code in front of the scanner. */
    public synchronized void show(String code) {
        shown = code;
        deliver();
    }

    private void deliver() {
        if (shown == null || waiting == null) {
            return;
        }
        OnScannedListener listener = waiting;
        String code = shown;
        waiting = null;
        shown = null;
        try {
            listener.onScanResult(0, code.getBytes());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void initScanner(Bundle params) {
        this.params = params;
    }

    @Override
    public synchronized int startScan(int timeout, OnScannedListener listener) {
        waiting = listener;
        deliver();
        return 0;
    }

    @Override
    public synchronized void stopScan() {
        waiting = null;
    }
}
