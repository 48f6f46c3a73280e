/*
 * Offers static entry points that drive an external update service: checking for an update,
 * downloading, installing and their mini variants. Each call builds a fresh IUpdateCallbackImpl
 * subclass that forwards chosen callbacks to the caller's UpdateListener, binds it, and in
 * onBinded invokes the service method that suits the installed service's version. The binding is
 * released when a callback reaches a terminal state or when the service call throws. A null
 * context or listener makes a call do nothing, and results reach the caller only through the
 * listener, never through a return value.
 */
package com.garvanex.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.util.Log;

public class UpdateHelper {
    /**
     * These fields hold the last values returned by download_checkNetworkType, download_mini and
     * install_mini. They are written from onBinded, after the public method has already returned
     * 0.
     */
    static int ret;
    static int retMiniDown;
    static int retMiniInstall;

    private static boolean isV2(Context context) {
        // Defaults to the v2 methods, including when the package is missing and getPackageInfo
        // throws, which the empty catch swallows.
        boolean isV2 = true;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.dorsaza.appstore", 0);
            if (pkgInfo != null) {
                // Version codes up to 108 select the legacy methods: 108 gives false, 109 gives
                // true.
                if (pkgInfo != null && pkgInfo.versionCode <= 108) {
                    isV2 = false;
                }
            }
        } catch (Exception ignored) {
        }
        return isV2;
    }

    public static void checkUpdate(final Context context, final String packageName, final UpdateListener listener) {
        if (context != null) {
            if (listener != null) {
                final IUpdateCallbackImpl impl = new IUpdateCallbackImpl(context) {
                    public void onCheckUpdateResult(String packageName, int result, String appJson) throws RemoteException {
                        // The result JSON is wrapped in AppJson before it reaches the listener,
                        // and the binding is released after each result.
                        listener.onCheckUpdateResult(result, new AppJson(appJson));
                        unbindService();
                    }
                };
                impl.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
                    // Any exception, including one from a null iAppUpdate, is logged and the
                    // binding released. The listener is then never called.
                    public void onBinded(IAppUpdate iAppUpdate) {
                        try {
                            if (UpdateHelper.isV2(context))
                            {
                                // The v2 call passes the calling app's own package name alongside
                                // the target package; the legacy call passes only the target.
                                iAppUpdate.checkUpdate_v2(context.getPackageName(), packageName, impl);
                            } else
                            {
                                iAppUpdate.checkUpdate(packageName, impl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("UpdateHelper", "call checkUpdate exception:" + e.toString());
                            impl.unbindService();
                        }
                    }
                });
                return;
            }
        }
    }

    public static int download(final Context context, final String appKey, final String packageName, final boolean autoInstall, final boolean checkNetworkType, final UpdateListener listener) {
        if (!(context == null || listener == null)) {
            final IUpdateCallbackImpl impl = new IUpdateCallbackImpl(context) {
                // Every state reaches the listener before the unbind rule runs. With autoInstall
                // only states 6, 7, 8, 11, 12 and 13 unbind, so state 5 keeps the binding; without
                // it any state of 5 or more unbinds, e.g. 5 does and 4 does not.
                public void onStateChanged(String packageName, int state) throws RemoteException {
                    listener.onStateChanged(state);
                    if (autoInstall) {
                        switch (state) {
                            case 6:
                            case 7:
                            case 8:
                            case 11:
                            case 12:
                            case 13:
                                unbindService();
                                return;
                            default:
                                return;
                        }
                    } else if (state >= 5) {
                        unbindService();
                    }
                }

                // Calls arriving from another process run on a binder thread, so the listener sees
                // progress off the main thread.
                public void onProgress(String packageName, int progress) throws RemoteException {
                    listener.onProgress(progress);
                }
            };
            impl.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
                public void onBinded(IAppUpdate iAppUpdate) {
                    try {
                        if (UpdateHelper.isV2(context)) {
                            if (!checkNetworkType) {
                                ret = iAppUpdate.download_checkNetworkType(context.getPackageName(), appKey, packageName, autoInstall, checkNetworkType, impl);
                                return;
                            } else {
                                iAppUpdate.download_v2(context.getPackageName(), appKey, packageName, autoInstall, impl);
                                return;
                            }
                        } else {
                            // The legacy call takes no app key or network flag, so appKey and
                            // checkNetworkType are dropped for service versions up to 108.
                            iAppUpdate.download(packageName, autoInstall, impl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("UpdateHelper", "call download exception:" + e.toString());
                        impl.unbindService();
                    }
                }
            });
        }
        // The store answers after the binding is made, so its answer reaches only the listener.
        return 0;
    }

    public static void download(final Context context, final String appKey, final String packageName, final boolean autoInstall, final UpdateListener listener) {
        if (context != null && listener != null) {
            final IUpdateCallbackImpl impl = new IUpdateCallbackImpl(context) {
                // The unbind rule matches the other download: with autoInstall only states 6 to 8
                // and 11 to 13 end the binding, otherwise any state from 5 does.
                public void onStateChanged(String packageName, int state) throws RemoteException {
                    listener.onStateChanged(state);
                    if (autoInstall) {
                        switch (state) {
                            case 6:
                            case 7:
                            case 8:
                            case 11:
                            case 12:
                            case 13:
                                unbindService();
                                return;
                            default:
                                return;
                        }
                    } else if (state >= 5) {
                        unbindService();
                    }
                }

                public void onProgress(String packageName, int progress) throws RemoteException {
                    listener.onProgress(progress);
                }
            };
            impl.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
                public void onBinded(IAppUpdate iAppUpdate) {
                    try {
                        if (UpdateHelper.isV2(context)) {
                            // No service return value is kept here, unlike the six-argument
                            // overload.
                            iAppUpdate.download_v2(context.getPackageName(), appKey, packageName, autoInstall, impl);
                        } else {
                            iAppUpdate.download(packageName, autoInstall, impl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("UpdateHelper", "call download exception:" + e.toString());
                        impl.unbindService();
                    }
                }
            });
        }
    }

    public static void install(final Context context, final String appKey, final String packageName, final UpdateListener listener) {
        if (context != null && listener != null) {
            final IUpdateCallbackImpl impl = new IUpdateCallbackImpl(context) {
                public void onStateChanged(String packageName, int state) throws RemoteException {
                    listener.onStateChanged(state);
                    // Only states of 11 or more release the binding, e.g. 10 keeps it and 11 ends
                    // it. onProgress is not overridden, so the inherited no-op drops progress.
                    if (state >= 11) {
                        unbindService();
                    }
                }
            };
            impl.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
                public void onBinded(IAppUpdate iAppUpdate) {
                    try {
                        if (UpdateHelper.isV2(context)) {
                            iAppUpdate.install_v2(context.getPackageName(), appKey, packageName, impl);
                        } else {
                            iAppUpdate.install(packageName, impl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("UpdateHelper", "call install exception:" + e.toString());
                        impl.unbindService();
                    }
                }
            });
        }
    }

    public static int miniDownload(final Context context, final String miniPack, final String appKey, final String packageName, final boolean autoInstall, final UpdateListener listener) {
        if (!(context == null || listener == null)) {
            final IUpdateCallbackImpl impl = new IUpdateCallbackImpl(context) {
                public void onStateChanged(String packageName, int state) throws RemoteException {
                    listener.onStateChanged(state);
                    if (autoInstall) {
                        switch (state) {
                            case 6:
                            case 7:
                            case 8:
                            case 11:
                            case 12:
                            case 13:
                                unbindService();
                                return;
                            default:
                                return;
                        }
                    } else if (state >= 5) {
                        unbindService();
                    }
                }

                public void onProgress(String packageName, int progress) throws RemoteException {
                    listener.onProgress(progress);
                }
            };
            impl.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
                public void onBinded(IAppUpdate iAppUpdate) {
                    try {
                        // download_mini is called without consulting isV2, so the same method is
                        // used whatever the installed version.
                        retMiniDown = iAppUpdate.download_mini(context.getPackageName(), miniPack, appKey, packageName, autoInstall, impl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("UpdateHelper", "call download exception:" + e.toString());
                        impl.unbindService();
                    }
                }
            });
        }
        // The store answers after the binding is made, so its answer reaches only the listener.
        return 0;
    }

    public static int miniInstall(final Context context, final String miniPack, final String appKey, final String packageName, final UpdateListener listener) {
        if (context != null && listener != null) {
            final IUpdateCallbackImpl impl = new IUpdateCallbackImpl(context) {
                public void onStateChanged(String packageName, int state) throws RemoteException {
                    listener.onStateChanged(state);
                    // As in install, states from 11 upward end the binding, and progress callbacks
                    // go to the inherited no-op.
                    if (state >= 11) {
                        unbindService();
                    }
                }
            };
            impl.bindService(new IUpdateCallbackImpl.IUpdateCallbackImplListener() {
                public void onBinded(IAppUpdate iAppUpdate) {
                    try {
                        // Like miniDownload, this calls install_mini without a version check; its
                        // return value goes only to retMiniInstall.
                        retMiniInstall = iAppUpdate.install_mini(context.getPackageName(), miniPack, appKey, packageName, impl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("UpdateHelper", "call install exception:" + e.toString());
                        impl.unbindService();
                    }
                }
            });
        }
        // The store answers after the binding is made, so its answer reaches only the listener.
        return 0;
    }
}
