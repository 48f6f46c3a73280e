// Stands in for the POS app store's update service (package com.dorsaza.appstore, action
// com.dorsaza.appstore.action.OPEN_API_UPDATE), which cannot be had here: the binder the store
// hands to a client that binds, speaking the IAppUpdate/IUpdateCallback wire contract.
package standin.appstore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A catalogue of published apps. A check compares the catalogue's version with the one on the
 * device (installed through this store, else the package manager's); a download reports progress
 * and its states, and with auto-install installs what it downloaded.
 */
public class AppStoreUpdateService extends Binder {
    public static final String PACKAGE = "com.dorsaza.appstore";
    public static final String ACTION = "com.dorsaza.appstore.action.OPEN_API_UPDATE";
    private static final String DESCRIPTOR = "com.garvanex.update.IAppUpdate";
    private static final String CALLBACK = "com.garvanex.update.IUpdateCallback";

    /** Results of a check. */
    public static final int RESULT_NO_UPDATE = 0;
    public static final int RESULT_HAS_UPDATE = 1;
    public static final int RESULT_NOT_FOUND = 2;
    /** States of a download or install. */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 5;
    public static final int STATE_DOWNLOAD_FAILED = 6;
    public static final int STATE_INSTALLING = 9;
    public static final int STATE_INSTALLED = 11;
    public static final int STATE_INSTALL_FAILED = 12;

    private final Context context;
    private final Map<String, JSONObject> catalogue = new HashMap<>();
    private final Map<String, Integer> installed = new HashMap<>();
    private final Map<String, JSONObject> downloaded = new HashMap<>();

    public AppStoreUpdateService(Context context) {
        this.context = context;
    }

    /** Publishes (or replaces) an app version in the store. */
    public synchronized void publish(String packageName, int versionCode, String versionName) {
        JSONObject app = new JSONObject(true);
        app.put("packageName", packageName);
        app.put("versionCode", versionCode);
        app.put("versionName", versionName);
        catalogue.put(packageName, app);
    }

    /** The version on the device: installed through the store, else the package manager's; -1 when absent. */
    public synchronized int installedVersion(String packageName) {
        Integer v = installed.get(packageName);
        if (v != null) {
            return v;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < 1 || code > 9) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int ret = 0;
        switch (code) {
            case 1: // checkUpdate(pkg, cb)
                check(data.readString(), data.readStrongBinder());
                break;
            case 4: // checkUpdate_v2(caller, pkg, cb)
                data.readString();
                check(data.readString(), data.readStrongBinder());
                break;
            case 2: { // download(pkg, autoInstall, cb)
                String pkg = data.readString();
                boolean auto = data.readInt() != 0;
                download(pkg, auto, data.readStrongBinder());
                break;
            }
            case 5: // download_v2(caller, appKey, pkg, autoInstall, cb)
            case 7: { // download_checkNetworkType(caller, appKey, pkg, autoInstall, checkNetwork, cb)
                data.readString();
                data.readString();
                String pkg = data.readString();
                boolean auto = data.readInt() != 0;
                if (code == 7) {
                    data.readInt();
                }
                ret = download(pkg, auto, data.readStrongBinder());
                break;
            }
            case 8: { // download_mini(caller, miniPack, appKey, pkg, autoInstall, cb)
                data.readString();
                data.readString();
                data.readString();
                String pkg = data.readString();
                boolean auto = data.readInt() != 0;
                ret = download(pkg, auto, data.readStrongBinder());
                break;
            }
            case 3: // install(pkg, cb)
                install(data.readString(), data.readStrongBinder());
                break;
            case 6: // install_v2(caller, appKey, pkg, cb)
            case 9: { // install_mini(caller, miniPack, appKey, pkg, cb)
                data.readString();
                data.readString();
                if (code == 9) {
                    data.readString();
                }
                ret = install(data.readString(), data.readStrongBinder());
                break;
            }
        }
        reply.writeNoException();
        if (code >= 7) {
            reply.writeInt(ret);
        }
        return true;
    }

    private void check(String pkg, IBinder cb) throws RemoteException {
        JSONObject app;
        int result;
        synchronized (this) {
            app = catalogue.get(pkg);
            result = app == null ? RESULT_NOT_FOUND
                    : app.getIntValue("versionCode") > installedVersion(pkg) ? RESULT_HAS_UPDATE : RESULT_NO_UPDATE;
        }
        Parcel d = callbackParcel(pkg);
        d.writeInt(result);
        d.writeString(app == null ? null : app.toJSONString());
        call(cb, 1, d);
    }

    /** Returns 0 when the download started, -1 when the store has no such app. */
    private int download(String pkg, boolean autoInstall, IBinder cb) throws RemoteException {
        JSONObject app;
        synchronized (this) {
            app = catalogue.get(pkg);
        }
        if (app == null) {
            state(cb, pkg, STATE_DOWNLOAD_FAILED);
            return -1;
        }
        state(cb, pkg, STATE_DOWNLOADING);
        for (int p = 0; p <= 100; p += 25) {
            Parcel d = callbackParcel(pkg);
            d.writeInt(p);
            call(cb, 2, d);
        }
        synchronized (this) {
            downloaded.put(pkg, app);
        }
        state(cb, pkg, STATE_DOWNLOADED);
        if (autoInstall) {
            install(pkg, cb);
        }
        return 0;
    }

    /** Installs what was downloaded; returns 0, or -1 when nothing was downloaded. */
    private int install(String pkg, IBinder cb) throws RemoteException {
        JSONObject app;
        synchronized (this) {
            app = downloaded.remove(pkg);
        }
        if (app == null) {
            state(cb, pkg, STATE_INSTALL_FAILED);
            return -1;
        }
        state(cb, pkg, STATE_INSTALLING);
        synchronized (this) {
            installed.put(pkg, app.getIntValue("versionCode"));
        }
        state(cb, pkg, STATE_INSTALLED);
        return 0;
    }

    private static Parcel callbackParcel(String pkg) {
        Parcel d = Parcel.obtain();
        d.writeInterfaceToken(CALLBACK);
        d.writeString(pkg);
        return d;
    }

    private static void state(IBinder cb, String pkg, int state) throws RemoteException {
        Parcel d = callbackParcel(pkg);
        d.writeInt(state);
        call(cb, 3, d);
    }

    private static void call(IBinder cb, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            if (cb != null) {
                cb.transact(code, data, reply, 0);
                reply.readException();
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
