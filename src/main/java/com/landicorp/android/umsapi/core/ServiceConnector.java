package com.landicorp.android.umsapi.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The link to the terminal's device service. Tasks handed to it run on the main thread once the
 * service is bound; until then they wait in order.
 */
public class ServiceConnector implements ServiceConnection {

    private final Context context;

    private DeviceService service;

    private boolean bound;

    private final List<DeviceTask> pending = new ArrayList<DeviceTask>();

    public ServiceConnector(Context context) {
        this.context = context;
    }

    /** Binds the device service; false when the terminal has none. */
    public boolean bind() {
        if (service != null) {
            return true;
        }
        Intent intent = new Intent(DeviceService.ACTION);
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            return false;
        }
        intent.setPackage(found.get(0).serviceInfo.packageName);
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE) || bound;
        return bound;
    }

    public void unbind() {
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
        service = null;
        pending.clear();
    }

    public boolean isConnected() {
        return service != null;
    }

    protected DeviceService getService() {
        return service;
    }

    void run(DeviceTask task) {
        if (service == null) {
            pending.add(task);
            bind();
        } else {
            task.runOn(service);
        }
    }

    /** The EMV kernel for a card presented this way in the named slot. */
    public EMVL2Handler getEmvProcess(CardEntryMode mode, String name) throws RemoteException {
        return service.getEmvHandler(mode.name(), name);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = DeviceService.Stub.asInterface(binder);
        List<DeviceTask> tasks = new ArrayList<DeviceTask>(pending);
        pending.clear();
        for (DeviceTask task : tasks) {
            task.runOn(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d("ServiceConnector", "device service disconnected");
        service = null;
    }
}
