/*
 * Binds to an external update service through an explicit intent and passes the resulting
 * IAppUpdate to a listener once connected. The object is also a callback Stub that can be handed
 * to that service; its callbacks do nothing here and are overridden by UpdateHelper's subclasses.
 * mConn and ret record the binding, and unbindService relies on both.
 */
package com.garvanex.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class IUpdateCallbackImpl extends IUpdateCallback.Stub {
    private String TAG = "IUpdateCallbackImpl";
    private IAppUpdate iAppUpdate = null;
    private ServiceConnection mConn = null;
    private Context mContext = null;
    private boolean ret = false;

    public IUpdateCallbackImpl(Context context) {
        mContext = context;
    }

    public void bindService(IUpdateCallbackImplListener iUpdateCallbackImplListener) {
        Log.d(TAG, "--bindService--");
        // Releases any earlier binding first, so replacing mConn never leaves an older connection
        // bound.
        unbindService();
        Intent intent = new Intent("com.dorsaza.appstore.action.OPEN_API_UPDATE");
        intent.setPackage("com.dorsaza.appstore");
        mConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    // If conversion throws, iAppUpdate keeps its prior value, null for a new
                    // object, and the listener still receives it.
                    iAppUpdate = IAppUpdate.Stub.asInterface(iBinder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iUpdateCallbackImplListener.onBinded(iAppUpdate);
            }

            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        // Context.BIND_AUTO_CREATE starts the service if it is not running.
        ret = mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        // mConn stays set on failure, but ret is false, so a later unbindService returns without
        // unbinding.
        if (ret == false) {
            Log.e("UpdateHelper", "can not bind to service:");
        }
    }

    public void unbindService() {
        if (mContext == null || mConn == null || ret == false) {
            Log.d(TAG, "--unbindService--Context--" + mContext + "--connect--" + mConn + "--bindRet--" + ret);
            return;
        }
        Log.d(TAG, "--unbindService--mContext.unbindService--mConn = null");
        mContext.unbindService(mConn);
        // ret is not reset, so a repeated call returns early only because mConn is now null.
        mConn = null;
    }

    public void onCheckUpdateResult(String packageName, int result, String appJson) throws RemoteException {
    }

    public void onProgress(String packageName, int progress) throws RemoteException {
    }

    public void onStateChanged(String packageName, int state) throws RemoteException {
    }

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            MyLog.d("--binderDied--iAppUpdate--" + iAppUpdate);
            if (iAppUpdate == null) {
                return;
            }
            iAppUpdate.asBinder().unlinkToDeath(mDeathRecipient, 0);
            iAppUpdate = null;
        }
    };

    public interface IUpdateCallbackImplListener {
        void onBinded(IAppUpdate iAppUpdate);
    }
}
