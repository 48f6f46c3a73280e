package com.landicorp.android.umsapi.service;

import android.os.RemoteException;

import com.dorsaza.api.aidl.DeviceService;
import com.landicorp.android.umsapi.core.DeviceTask;

/** A device service task whose work is execute(service). */
public abstract class ServiceTask extends DeviceTask {

    protected ServiceTask(ServiceConnector connector) {
        super(connector);
    }

    @Override
    protected void onServiceConnected(DeviceService deviceService) throws RemoteException {
        execute(deviceService);
    }

    protected abstract void execute(DeviceService service) throws RemoteException;
}
