/*
 * Carries pin pad input events between processes over Binder: the sending side wraps an IBinder
 * with Stub.asInterface and gets a Proxy, whose calls pack their arguments into a Parcel under a
 * transaction code. The receiving side extends Stub, and onTransact reads the same values back in
 * the same order and calls its own onInputResult or onSendKey. If the remote side does not handle
 * a code, a Proxy can pass the call to an object set with setDefaultImpl, for which Default is a
 * do-nothing choice.
 */
package com.dorsaza.upos.uapi.device.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnPinPadInputListener extends IInterface {
    /**
     * The array crosses the connection as written, so a null array on the sending side arrives as
     * null.
     */
    void onInputResult(int result, byte[] data) throws RemoteException;

    void onSendKey(byte key) throws RemoteException;

    abstract class Stub extends Binder implements OnPinPadInputListener {
        /**
         * Written as the first token of every call and checked on arrival, so both ends must use
         * exactly this string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener";
        /**
         * These codes are the only thing onTransact uses to pick a method, so Proxy and Stub must
         * agree on each number.
         */
        static final int TRANSACTION_onInputResult = 1;
        static final int TRANSACTION_onSendKey = 2;

        public Stub() {
            // Registering this object under the descriptor makes queryLocalInterface find it, so
            // asInterface gives same-process callers this object itself and no Parcel is used.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnPinPadInputListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from another process has no local interface, so it is wrapped in a
                // Proxy that forwards each call.
                return iin != null && iin instanceof OnPinPadInputListener ? (OnPinPadInputListener)iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onInputResult:
                    // Checks the token the Proxy wrote with writeInterfaceToken and throws a
                    // SecurityException if it differs.
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the array because Proxy writes them in that order;
                    // swapping either side breaks the call.
                    this.onInputResult(data.readInt(), data.createByteArray());
                    // Marks the reply as having no exception, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSendKey:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSendKey(data.readByte());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The default can be set only once: after that every call throws, even one passing null,
         * and a first call with null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(OnPinPadInputListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static OnPinPadInputListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements OnPinPadInputListener {
            private IBinder remote;
            /**
             * Static, so one default is shared by every Proxy of this interface.
             */
            public static OnPinPadInputListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onInputResult(int result, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    _data.writeByteArray(data);
                    // Flag 0 makes transact wait for the reply; if the remote does not handle the
                    // code, transact returns false, and when a default exists the call goes to it
                    // instead.
                    if (!this.remote.transact(Stub.TRANSACTION_onInputResult, _data, _reply, 0) && OnPinPadInputListener.Stub.getDefaultImpl() != null) {
                        OnPinPadInputListener.Stub.getDefaultImpl().onInputResult(result, data);
                        return;
                    }

                    // Rethrows any exception the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Runs on every path, including the early return to the default and any
                    // exception, so both pooled parcels are always given back.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onSendKey(byte key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(key);
                    if (!this.remote.transact(Stub.TRANSACTION_onSendKey, _data, _reply, 0) && OnPinPadInputListener.Stub.getDefaultImpl() != null) {
                        OnPinPadInputListener.Stub.getDefaultImpl().onSendKey(key);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Does nothing in either callback and has no binder, so it suits setDefaultImpl rather than
     * being sent to another process.
     */
    class Default implements OnPinPadInputListener {

        @Override
        public void onInputResult(int result, byte[] data) throws RemoteException {

        }

        @Override
        public void onSendKey(byte key) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
