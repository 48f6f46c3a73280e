/*
 * Holds the single process-wide connection to the device service. initService replaces the static
 * instance, and execute("login") binds to the remote service. The connection callback then logs in
 * on a worker thread and reports the outcome through the status listener. Other actions reach the
 * connected engine via getInstance().getEngine(), which stays null until onServiceConnected runs.
 * execute("logout") logs out, unbinds and clears the static instance. The state, engine and
 * needsLogin fields are written from the caller's thread, the main-thread connection callbacks and
 * the login thread.
 */
package com.dorsaza.upos.sdk.action.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.system.OnServiceStatusListener;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.engine.DeathRecipientListener;
import com.dorsaza.upos.uapi.engine.DeviceServiceEngine;

public class DeviceServiceAction extends Action {
    /**
     * Null until initService or initServiceWithLoginFlag runs, and set back to null when logout
     * unbinds a successful bind.
     */
    private static DeviceServiceAction instance = null;

    public static DeviceServiceAction getInstance() {
        return instance;
    }

    /**
     * Drops any previous instance without unbinding it and builds a new one with needsLogin left
     * at true. Nothing connects until execute("login") is called.
     */
    public static void initService(Context context, Bundle loginBundle, String serviceName, OnServiceStatusListener statusListener) {
        instance = null;
        instance = new DeviceServiceAction(context, loginBundle, serviceName, statusListener);
    }

    /**
     * Same as initService, except the last argument is stored in needsLogin, so passing false
     * skips engine.login after binding.
     */
    public static void initServiceWithLoginFlag(Context context, Bundle loginBundle, String serviceName, OnServiceStatusListener statusListener, boolean logined) {
        instance = null;
        instance = new DeviceServiceAction(context, loginBundle, serviceName, statusListener, logined);
    }

    private OnServiceStatusListener statusListener; //login状态回调接口

    public enum LoginState {
        LOGINING,
        LOGINED,
        LOGOUTING,
        LOGOUTED
    }

    /**
     * Null until bindRemoteService first runs.
     */
    private LoginState state;


    private static final String serviceAction = "com.dorsaza.upos.uservice";
    private static final String logTag = "MainAction";

    private Context context;
    private DeathRecipientListener deathRecipientListener;

    private DeviceServiceEngine engine;
    private Bundle loginBundle;
    private String appId;
    private boolean needsLogin = true; //设置是否需要登录，支持应用可以绕过login过程，直接使用uapi的接口
    private IccCardReader cardReader;


    private DeviceServiceAction(Context context, Bundle loginBundle, String appId, OnServiceStatusListener statusListener) {
        this.loginBundle = loginBundle;
        this.appId = appId;
        this.statusListener = statusListener;
        this.context = context;
    }

    private DeviceServiceAction(Context context, Bundle loginBundle, String appId, OnServiceStatusListener statusListener, boolean logined) {
        this.loginBundle = loginBundle;
        this.appId = appId;
        this.context = context;
        this.statusListener = statusListener;
        this.needsLogin = logined;
    }


    /**
     * Receives the bind result. The connected flag lets a login thread that starts after a
     * disconnect return before logging in.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        boolean connected = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                connected = true;
                engine = DeviceServiceEngine.Stub.asInterface(service);
                // The death listener hears when the service process goes away.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        if (deathRecipientListener != null) {
                            deathRecipientListener.binderDied();
                        }
                    }
                }, 0);
                // Login is an IPC call, so it runs on its own thread rather than on the main
                // thread where onServiceConnected is delivered.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The value 1 counts as failure: it is the default, the value on
                        // RemoteException and the value when login is skipped. Any other login
                        // result counts as logged in. Example: login returns 0, so state becomes
                        // LOGINED and the listener gets 0.
                        int loginResult = 1;
                        try {
                            // A null login bundle is replaced with an empty one, so engine.login
                            // always receives a bundle.
                            if (loginBundle == null) {
                                loginBundle = new Bundle();
                            }
                            if (!connected) {
                                return;
                            }
                            if (needsLogin) {
                                loginResult = engine.login(loginBundle, appId);
                            } else {
                                loginResult = 1;
                            }
                        } catch (RemoteException e) {
                            Log.e(logTag, "login with remote exception", e);
                            loginResult = 1;
                        }

                        if (loginResult != 1) {
                            state = LoginState.LOGINED;
                        } else {
                            state = LoginState.LOGOUTED;
                        }
                        if (statusListener != null) {
                            // When login is skipped the listener receives 0; otherwise it receives
                            // the raw login result.
                            if (needsLogin) {
                                statusListener.onStatus(loginResult);
                            } else {
                                statusListener.onStatus(0);
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                // Failures here, such as linkToDeath on a binder that has already died, are only
                // printed, leaving engine set and no login started.
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the listener hears 1 once and is then dropped. needsLogin returns
            // to true, so a later login on this instance will call engine.login.
            connected = false;
            if (statusListener != null) {
                statusListener.onStatus(1);
            }
            state = LoginState.LOGOUTED;
            needsLogin = true;
            statusListener = null;
        }


    };

    private boolean bound = false;

    @Override
    public void execute(String param) {
        // param must not be null. Unknown values do nothing, and "setBinderDiedListener" also runs
        // logout.
        if (param.equals("login")) {
            bindRemoteService();
        } else if (param.equals("logout")) {
            logoutService();
        } else if (param.equals("setBinderDiedListener")) {
            logoutService();
        }
    }


    private void bindRemoteService() {
        state = LoginState.LOGINING;
        Intent intent = new Intent(serviceAction);
        intent.putExtra("device", 1);
        intent.setPackage("com.dorsaza.upos.uapi");
        // Binding goes through the application context. If bindService returns false no connection
        // callback will come, so the failure is reported here with 1.
        bound = context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            state = LoginState.LOGOUTED;
            if (statusListener != null) {
                statusListener.onStatus(1);
            }
        }
    }

    private void logoutService() {
        state = LoginState.LOGOUTING;
        try {
            // The engine is logged out only when this object performed a login, and only once the
            // service has connected.
            if (needsLogin && engine != null) {
                engine.logout();
            }
            state = LoginState.LOGOUTED;
            // Unbinding and clearing mConnection and the static instance happen only after a
            // successful bind. Afterwards getInstance returns null until initService runs again,
            // and this object cannot bind again because mConnection is null.
            if (bound) {
                context.getApplicationContext().unbindService(mConnection);
                bound = false;
                mConnection = null;
                instance = null;
            }
        } catch (RemoteException e) {
            // When engine.logout throws, state stays LOGOUTING and the service stays bound.
            Log.e(logTag, "logout with remote exception", e);
        }
        // needsLogin returns to true on every path, including the exception path.
        needsLogin = true;
    }

    public DeviceServiceEngine getEngine() {
        return engine;
    }

    public LoginState getLoginState() {
        return state;
    }

    public void setCardReader(com.dorsaza.upos.uapi.device.reader.icc.IccCardReader cardReader) {
        // A null reader is ignored, so the stored reader can be replaced but never cleared.
        if (cardReader == null) return;
        this.cardReader = cardReader;
    }

    public com.dorsaza.upos.uapi.device.reader.icc.IccCardReader getCardReader() {
        return cardReader;
    }

    /**
     * Stores the service death listener.
     *
     * @param deathRecipientListener DeathRecipientListener
     */
    public void setDeathRecipientListener(DeathRecipientListener deathRecipientListener) {
        // The listener is read only when the binder dies, so it may be set before or after login.
        this.deathRecipientListener = deathRecipientListener;
    }

}
