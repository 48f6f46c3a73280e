package com.landicorp.android.umsapi.core;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;

/** A piece of work on the device service; execute() runs it once the service is bound. */
public abstract class DeviceTask {

    private final ServiceConnector parent;

    private DeviceService service;

    protected DeviceTask(ServiceConnector parent) {
        this.parent = parent;
    }

    public void execute() {
        parent.run(this);
    }

    void runOn(DeviceService service) {
        this.service = service;
        try {
            onServiceConnected(service);
        } catch (RemoteException e) {
            Log.e("DeviceTask", "device service call failed", e);
        }
    }

    protected abstract void onServiceConnected(DeviceService deviceService) throws RemoteException;

    /** The contact reader of the named slot. */
    protected ICCardReader getCardReader(String name) throws RemoteException {
        return getInsertCardReader(name);
    }

    protected ICCardReader getMagCardReader() throws RemoteException {
        return service.getCardReader("MAG", "USERCARD");
    }

    protected ICCardReader getInsertCardReader(String name) throws RemoteException {
        return service.getCardReader("INSERT", name);
    }

    protected ICCardReader getRfCardReader(String name) throws RemoteException {
        return service.getCardReader("RF", name);
    }
}
