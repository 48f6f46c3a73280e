/*
 * Defines a cross-process update interface over Android Binder, with a service-side Stub, a
 * client-side Proxy and a no-op Default. asInterface gives a client the local object or a Proxy;
 * each Proxy method writes the interface token and its arguments into a Parcel under its
 * transaction code, and Stub.onTransact reads them back in the same order and calls the
 * implementation. Int results travel back after the no-exception marker. If a transaction is not
 * handled and a default implementation was registered once through setDefaultImpl, the Proxy calls
 * that instead.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call through a Proxy crosses a process boundary
 * and can fail in transport or rethrow an exception raised on the service side.
 */
public interface IAppUpdate extends IInterface {
    void checkUpdate(String packageName, IUpdateCallback callback) throws RemoteException;

    void checkUpdate_v2(String callerPackage, String packageName, IUpdateCallback callback) throws RemoteException;

    void download(String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException;

    int download_checkNetworkType(String callerPackage, String appKey, String packageName, boolean autoInstall, boolean checkNetworkType, IUpdateCallback callback) throws RemoteException;

    int download_mini(String callerPackage, String miniPack, String appKey, String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException;

    void download_v2(String callerPackage, String appKey, String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException;

    void install(String packageName, IUpdateCallback callback) throws RemoteException;

    int install_mini(String callerPackage, String miniPack, String appKey, String packageName, IUpdateCallback callback) throws RemoteException;

    void install_v2(String callerPackage, String appKey, String packageName, IUpdateCallback callback) throws RemoteException;

    /**
     * A concrete service subclasses Stub and implements the interface methods; Binder delivers
     * incoming calls to onTransact, which unpacks them and calls those methods.
     */
    public static abstract class Stub extends Binder implements IAppUpdate {
        /**
         * The same string is the token written first into every request, the value
         * enforceInterface checks, and the key under which the local object is attached and looked
         * up.
         */
        private static final String DESCRIPTOR = "com.garvanex.update.IAppUpdate";
        /**
         * Each method has its own code from 1 to 9; Proxy sends and onTransact switches on the
         * same constant, so changing a code on only one side would send calls to the wrong method.
         */
        static final int TRANSACTION_checkUpdate = 1;
        static final int TRANSACTION_checkUpdate_v2 = 4;
        static final int TRANSACTION_download = 2;
        static final int TRANSACTION_download_checkNetworkType = 7;
        static final int TRANSACTION_download_mini = 8;
        static final int TRANSACTION_download_v2 = 5;
        static final int TRANSACTION_install = 3;
        static final int TRANSACTION_install_mini = 9;
        static final int TRANSACTION_install_v2 = 6;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in the same
            // process return it directly, so asInterface skips the Proxy and the Parcel round
            // trip.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local object of this interface is returned as-is, and
         * anything else, including a local object of another type, is wrapped in a new Proxy.
         */
        public static IAppUpdate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IAppUpdate)) ? new Proxy(binder) : (IAppUpdate) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's interface query is answered with the descriptor alone, before any
            // method code is considered.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_checkUpdate:
                    // The token check comes before any argument is read, so a request written for
                    // another interface is rejected instead of being read with the wrong layout.
                    data.enforceInterface(DESCRIPTOR);
                    checkUpdate(data.readString(), IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_download:
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans arrive as ints; any nonzero value counts as true, matching Proxy,
                    // which writes 1 or 0.
                    download(data.readString(), data.readInt() != 0, IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_install:
                    data.enforceInterface(DESCRIPTOR);
                    install(data.readString(), IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkUpdate_v2:
                    data.enforceInterface(DESCRIPTOR);
                    checkUpdate_v2(data.readString(), data.readString(), IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_download_v2:
                    data.enforceInterface(DESCRIPTOR);
                    download_v2(data.readString(), data.readString(), data.readString(), data.readInt() != 0, IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_install_v2:
                    data.enforceInterface(DESCRIPTOR);
                    install_v2(data.readString(), data.readString(), data.readString(), IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_download_checkNetworkType:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow Proxy's write order exactly: three strings, the two flags, then
                    // the callback binder.
                    int download_checkNetworkType = download_checkNetworkType(data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0, IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The result is written after the no-exception marker, because the client
                    // calls readException before readInt and expects that order.
                    reply.writeInt(download_checkNetworkType);
                    return true;
                case TRANSACTION_download_mini:
                    data.enforceInterface(DESCRIPTOR);
                    // Of the four strings, the second is read into miniPack, mirroring
                    // download_mini in Proxy; the boolean comes after all the strings.
                    int download_mini = download_mini(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt() != 0, IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(download_mini);
                    return true;
                case TRANSACTION_install_mini:
                    data.enforceInterface(DESCRIPTOR);
                    int install_mini = install_mini(data.readString(), data.readString(), data.readString(), data.readString(), IUpdateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(install_mini);
                    return true;
                default:
                    // Codes not in this table fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation that turns each call into a Binder transaction on the remote
         * object it wraps.
         */
        private static class Proxy implements IAppUpdate {
            /**
             * Static and so shared by every Proxy; it is set at most once through setDefaultImpl
             * and is consulted only when a transaction returns false.
             */
            public static IAppUpdate sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void checkUpdate(String packageName, IUpdateCallback callback) throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // whether the call returns, throws, or falls back to the default implementation.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // A null callback is sent as a null binder, so the service side gets no
                    // callback object rather than a failure here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call that waits for the reply. If transact
                    // returns true, or no default is set, readException rethrows any exception the
                    // service wrote; otherwise the same arguments go to the default
                    // implementation.
                    if (this.mRemote.transact(Stub.TRANSACTION_checkUpdate, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().checkUpdate(packageName, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void download(String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    // Written as 1 or 0 so onTransact can turn it back into a boolean with a
                    // nonzero test.
                    data.writeInt(autoInstall ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_download, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().download(packageName, autoInstall, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void install(String packageName, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_install, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().install(packageName, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkUpdate_v2(String callerPackage, String packageName, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(callerPackage);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Both strings are written caller package first, then package name, the order
                    // onTransact reads them in.
                    if (this.mRemote.transact(Stub.TRANSACTION_checkUpdate_v2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().checkUpdate_v2(callerPackage, packageName, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void download_v2(String callerPackage, String appKey, String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(callerPackage);
                    data.writeString(appKey);
                    data.writeString(packageName);
                    data.writeInt(autoInstall ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Here the callback binder follows the boolean, so onTransact must read the
                    // int before the binder.
                    if (this.mRemote.transact(Stub.TRANSACTION_download_v2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().download_v2(callerPackage, appKey, packageName, autoInstall, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void install_v2(String callerPackage, String appKey, String packageName, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(callerPackage);
                    data.writeString(appKey);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The three strings go caller package, app key, package name; onTransact reads
                    // them positionally, so reordering the parameters here alone would swap values
                    // on the service side.
                    if (this.mRemote.transact(Stub.TRANSACTION_install_v2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().install_v2(callerPackage, appKey, packageName, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int download_checkNetworkType(String callerPackage, String appKey, String packageName, boolean autoInstall, boolean checkNetworkType, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(callerPackage);
                    data.writeString(appKey);
                    data.writeString(packageName);
                    // The two flags are written in parameter order, matching the two readInt calls
                    // in onTransact.
                    data.writeInt(autoInstall ? 1 : 0);
                    data.writeInt(checkNetworkType ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_download_checkNetworkType, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The int is read only after readException, so a service-side exception is
                        // rethrown instead of a meaningless number being returned.
                        return reply.readInt();
                    }
                    // Reached only when transact returned false and a default implementation
                    // exists; its return value is passed through unchanged.
                    return Stub.getDefaultImpl().download_checkNetworkType(callerPackage, appKey, packageName, autoInstall, checkNetworkType, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int download_mini(String callerPackage, String miniPack, String appKey, String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(callerPackage);
                    // miniPack goes second, between caller package and app key, unlike the v2
                    // methods where app key follows caller package directly.
                    data.writeString(miniPack);
                    data.writeString(appKey);
                    data.writeString(packageName);
                    data.writeInt(autoInstall ? 1 : 0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_download_mini, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // As in the other int-returning calls, a reply holding an exception is
                        // rethrown before any result is read.
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().download_mini(callerPackage, miniPack, appKey, packageName, autoInstall, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int install_mini(String callerPackage, String miniPack, String appKey, String packageName, IUpdateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(callerPackage);
                    data.writeString(miniPack);
                    data.writeString(appKey);
                    data.writeString(packageName);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_install_mini, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The result read here is the value install_mini wrote after the
                        // no-exception marker in onTransact.
                        return reply.readInt();
                    }
                    // The default implementation gets the same five arguments in declaration
                    // order.
                    return Stub.getDefaultImpl().install_mini(callerPackage, miniPack, appKey, packageName, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The first non-null impl is stored and true is returned; null returns false and leaves
         * nothing set. Once set, any further call throws IllegalStateException, even with null:
         * after setDefaultImpl(a) returns true, setDefaultImpl(b) throws and a stays in place.
         */
        public static boolean setDefaultImpl(IAppUpdate impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl has stored a value; Proxy checks this before falling
         * back.
         */
        public static IAppUpdate getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method does nothing: void methods return at once, int methods return 0, and asBinder
     * returns null, so an instance is not tied to any Binder object.
     */
    public static class Default implements IAppUpdate {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void checkUpdate(String packageName, IUpdateCallback callback) throws RemoteException {
        }

        @Override
        public void checkUpdate_v2(String callerPackage, String packageName, IUpdateCallback callback) throws RemoteException {
        }

        @Override
        public void download(String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException {
        }

        @Override
        public int download_checkNetworkType(String callerPackage, String appKey, String packageName, boolean autoInstall, boolean checkNetworkType, IUpdateCallback callback) throws RemoteException {
            // 0 is the only value this implementation ever returns, whatever the arguments.
            return 0;
        }

        @Override
        public int download_mini(String callerPackage, String miniPack, String appKey, String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException {
            return 0;
        }

        @Override
        public void download_v2(String callerPackage, String appKey, String packageName, boolean autoInstall, IUpdateCallback callback) throws RemoteException {
        }

        @Override
        public void install(String packageName, IUpdateCallback callback) throws RemoteException {
        }

        @Override
        public int install_mini(String callerPackage, String miniPack, String appKey, String packageName, IUpdateCallback callback) throws RemoteException {
            return 0;
        }

        @Override
        public void install_v2(String callerPackage, String appKey, String packageName, IUpdateCallback callback) throws RemoteException {
        }
    }
}
