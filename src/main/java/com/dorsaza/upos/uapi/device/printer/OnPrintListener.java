/*
 * Sends a print result code back across a Binder connection. The printer service holds a Proxy
 * made by Stub.asInterface and calls onPrintResult on it; the int is packed into a Parcel, and the
 * caller's Stub subclass receives it in onTransact and runs its own onPrintResult. A default set
 * with setDefaultImpl takes the call when the remote side does not handle the code.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnPrintListener extends IInterface {
    void onPrintResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements OnPrintListener {
        /**
         * Must match on both ends, because each call begins with this token and onTransact checks
         * it.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.OnPrintListener";
        static final int TRANSACTION_onPrintResult = 1;

        public Stub() {
            // Registering this object makes queryLocalInterface find it, so a listener in the same
            // process is called directly without a Parcel.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static OnPrintListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from another process has no local interface and is wrapped in a Proxy.
                return iin != null && iin instanceof OnPrintListener ? (OnPrintListener)iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onPrintResult:
                    // Throws a SecurityException if the caller's token is not this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument is the int written by Proxy.onPrintResult.
                    this.onPrintResult(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The default can be set only once: later calls throw even with null, and a first call
         * with null returns false.
         */
        public static boolean setDefaultImpl(OnPrintListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static OnPrintListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements OnPrintListener {
            private IBinder remote;
            public static OnPrintListener sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onPrintResult(int result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(result);
                    // Waits for the reply (flag 0); if the code is not handled and a default
                    // exists, the result goes to the default instead, and the parcels are still
                    // recycled in finally.
                    if (!this.remote.transact(Stub.TRANSACTION_onPrintResult, _data, _reply, 0) && OnPrintListener.Stub.getDefaultImpl() != null) {
                        OnPrintListener.Stub.getDefaultImpl().onPrintResult(result);
                        return;
                    }

                    // Rethrows any exception the listener's side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

	/**
	 * Ignores every result and has no binder, so it only fits as a local default.
	 */
	class Default implements OnPrintListener{
		@Override
		public void onPrintResult(int result) throws RemoteException {

		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
