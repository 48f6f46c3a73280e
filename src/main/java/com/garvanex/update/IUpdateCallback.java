/*
 * Defines a Binder callback through which another process reports an update check result, download
 * progress and state changes, each tagged with a package name. Stub is the receiving side: it
 * unpacks each incoming transaction by its code and calls the matching abstract method. Proxy is
 * the sending side: it packs the same arguments in the same order and waits in transact for the
 * reply. asInterface picks between a local object and a Proxy, and a process-wide fallback set
 * once through setDefaultImpl serves calls the remote side leaves unhandled.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCallback extends IInterface {
    public abstract class Stub extends Binder implements IUpdateCallback {
        /**
         * Written first by every Proxy call and checked by enforceInterface in onTransact, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.garvanex.update.IUpdateCallback";

        /**
         * These codes identify methods on the wire; both processes must agree on them, or calls
         * reach the wrong method.
         */
        static final int TRANSACTION_onCheckUpdateResult = 1;

        static final int TRANSACTION_onProgress = 2;

        static final int TRANSACTION_onStateChanged = 3;

        public Stub() {
            // Lets queryLocalInterface in asInterface return this object directly when caller and
            // callee share a process.
            attachInterface(this, DESCRIPTOR);
        }

        private static class Proxy implements IUpdateCallback {
            /**
             * Used only when transact returns false, meaning the remote side did not handle the
             * code.
             */
            public static IUpdateCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onCheckUpdateResult(String packageName, int result, String appJson) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The write order (token, package, result, JSON) must match the read order in
                    // onTransact, since parcels carry no field names.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(result);
                    _data.writeString(appJson);
                    // Flag 0 makes the call two-way: this thread waits until the receiver has run
                    // and written the reply.
                    if (!mRemote.transact(Stub.TRANSACTION_onCheckUpdateResult, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onCheckUpdateResult(packageName, result, appJson);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool on every path, including the fallback return
                    // and a thrown exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onProgress(String packageName, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(progress);
                    if (!mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onProgress(packageName, progress);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onStateChanged(String packageName, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(state);
                    if (!mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onStateChanged(packageName, state);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IUpdateCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A binder from this process that implements the interface is used as is; any other
            // binder is wrapped in a Proxy, so calls go through transact.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IUpdateCallback)) {
                return new Proxy(iBinder);
            }
            return (IUpdateCallback) queryLocalInterface;
        }

        public static IUpdateCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Null is refused with false while no fallback is set; any second call throws, even with
         * the same object, so the fallback cannot be replaced.
         */
        public static boolean setDefaultImpl(IUpdateCallback iAppUpdateCallback) {
            if (Proxy.sDefaultImpl == null) {
                if (iAppUpdateCallback == null) {
                    return false;
                }
                Proxy.sDefaultImpl = iAppUpdateCallback;
                return true;
            }
            throw new IllegalStateException("setDefaultImpl() called twice");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 3 is handled ahead of the switch; unknown codes go to Binder.onTransact.
            if (code != TRANSACTION_onStateChanged) {
                switch (code) {
                    case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                        reply.writeString(DESCRIPTOR);
                        return true;
                    case TRANSACTION_onCheckUpdateResult /*1*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates the arguments left to right, so the reads follow the
                        // order in which Proxy wrote them.
                        onCheckUpdateResult(data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onProgress /*2*/:
                        data.enforceInterface(DESCRIPTOR);
                        onProgress(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            data.enforceInterface(DESCRIPTOR);
            onStateChanged(data.readString(), data.readInt());
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Empty implementation with no binder, suitable as the fallback for setDefaultImpl.
     */
    class Default implements IUpdateCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onCheckUpdateResult(String packageName, int result, String appJson) throws RemoteException {
        }

        public void onProgress(String packageName, int progress) throws RemoteException {
        }

        public void onStateChanged(String packageName, int state) throws RemoteException {
        }
    }

    IBinder asBinder();

    void onCheckUpdateResult(String packageName, int result, String appJson) throws RemoteException;

    void onProgress(String packageName, int progress) throws RemoteException;

    void onStateChanged(String packageName, int state) throws RemoteException;
}
