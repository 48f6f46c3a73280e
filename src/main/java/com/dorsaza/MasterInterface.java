/*
 * Binder contract with a single call, update, which passes an UpdateStateListener binder to the
 * service and returns an int. Stub is the service side: for transaction code 1 it checks the
 * interface token, rebuilds the listener, calls update, and replies with a no-exception marker
 * followed by the int. Proxy is the client side and writes and reads the parcels in that same
 * order. asInterface returns the local object within one process and a Proxy otherwise. Default
 * answers 0 and has no binder.
 */
package com.dorsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MasterInterface extends IInterface {
    int update(UpdateStateListener listener) throws RemoteException;

    public abstract static class Stub extends Binder implements MasterInterface {
        private static final String DESCRIPTOR = "com.dorsaza.MasterInterface";
        /**
         * Code must match on both sides; Proxy sends it and onTransact dispatches on it.
         */
        static final int TRANSACTION_update = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MasterInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // Within the service's own process queryLocalInterface returns the Stub itself, so
                // calls skip parceling.
                return iin != null && iin instanceof MasterInterface ? (MasterInterface) iin : new Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_update:
                    // Throws SecurityException when the parcel's interface token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    UpdateStateListener _arg0 = com.dorsaza.UpdateStateListener.Stub.asInterface(data.readStrongBinder());
                    int _result = this.update(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * May be set only once; a second non-null set throws, and null is rejected by returning
         * false.
         */
        public static boolean setDefaultImpl(MasterInterface impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }

        public static MasterInterface getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements MasterInterface {
            public static MasterInterface sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int update(UpdateStateListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
                    // transact returns false when the remote does not handle the code; the default
                    // implementation then answers instead.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().update(listener);
                        return result;
                    }

                    // Rethrows an exception the remote side wrote; otherwise the int follows.
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * Fallback implementation suitable for setDefaultImpl; update always returns 0.
     */
    public static class Default implements MasterInterface {
        public Default() {
        }

        public int update(UpdateStateListener listener) throws RemoteException {
            return 0;
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
