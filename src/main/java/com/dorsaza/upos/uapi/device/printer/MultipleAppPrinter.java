/*
 * Sends print requests (a list of text lines, a bitmap or a script string) to a printer service in
 * another process and returns an int result from the service. A caller wraps the service's IBinder
 * with Stub.asInterface. The Proxy writes the arguments to a Parcel, passes an OnPrintListener
 * binder along so the service can call back, and reads the int result from the reply. On the
 * service side, Stub.onTransact reads the arguments in the same order and calls the real printStr,
 * printImage or printScript. Default returns 0 from each method.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface MultipleAppPrinter extends IInterface {
    /**
     * The int returned comes from the remote implementation and reaches the caller only after the
     * reply is read and found free of exceptions.
     */
    public int printStr(List<MulPrintStrEntity> list, OnPrintListener listener,
                        Bundle params) throws RemoteException;

    public int printImage(Bitmap bitmap, OnPrintListener printListener, Bundle params)
            throws RemoteException;

    public int printScript(String str, OnPrintListener printListener, 
                                 Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements MultipleAppPrinter {
        /**
         * Both ends must share this exact string, because every call starts with it and onTransact
         * checks it first.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter";
        static final int TRANSACTION_printStr = 1;
        static final int TRANSACTION_printImage = 2;
        static final int TRANSACTION_printScript = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MultipleAppPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A local object is returned as is; a remote binder is wrapped in a Proxy.
                return iin != null && iin instanceof MultipleAppPrinter ? (MultipleAppPrinter)iin : new Proxy(obj);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle _arg2;
            switch(code) {
                case TRANSACTION_printStr:
                    data.enforceInterface(DESCRIPTOR);
                    // Each element is rebuilt through MulPrintStrEntity.CREATOR, matching the
                    // writeTypedList call in Proxy.printStr.
                    ArrayList<MulPrintStrEntity> _arg0 = data.createTypedArrayList(MulPrintStrEntity.CREATOR);
                    // The listener arrives as a binder and becomes a Proxy back to the caller's
                    // process, or null if the caller sent none.
                    OnPrintListener _arg1 = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    // A leading int tells whether a Bundle follows: for example, a null params
                    // makes the Proxy write 0, so _arg2 is null here and no Bundle data is read.
                    if(data.readInt() != 0) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    
                    int _result = this.printStr(_arg0, _arg1, _arg2);
                    // The exception marker must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_printImage:
                    data.enforceInterface(DESCRIPTOR);
                    // The bitmap uses the same presence flag: 0 leaves it null, and any other
                    // value means bitmap data follows.
                    Bitmap _arg3 = null;
                    if(data.readInt() != 0) {
                        _arg3 = Bitmap.CREATOR.createFromParcel(data);
                    }

                    OnPrintListener _arg4_1 = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    Bundle _arg5_1 = null;
                    if(data.readInt() != 0) {
                        _arg5_1 = Bundle.CREATOR.createFromParcel(data);
                    }

                    int _result1 = this.printImage(_arg3, _arg4_1, _arg5_1);
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case TRANSACTION_printScript:
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read directly, with no flag, because Proxy.printScript writes
                    // it directly.
                    String _arg6 = data.readString();
                    OnPrintListener _arg7 = OnPrintListener.Stub.asInterface(data.readStrongBinder());
                    Bundle _arg8 = null;
                    if(data.readInt() != 0) {
                        _arg8 = Bundle.CREATOR.createFromParcel(data);
                    }

                    int _result2 = this.printScript(_arg6, _arg7, _arg8);
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers a request for this interface's descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The default can be set only once: a second call throws even with null, and a first call
         * with null returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(MultipleAppPrinter impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static MultipleAppPrinter getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements MultipleAppPrinter {
            private IBinder remote;
            /**
             * Static, so one default serves every Proxy of this interface.
             */
            public static MultipleAppPrinter sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public int printStr(List<MulPrintStrEntity> list, OnPrintListener listener, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count and then each element; a null list is sent in a
                    // form that createTypedArrayList reads back as null.
                    _data.writeTypedList(list);
                    // A null listener is sent as a null binder, which Stub turns back into a null
                    // listener.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Writes 1 and then the Bundle, or just 0 for null, matching the check in
                    // onTransact.
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 0 makes the call wait for the reply; if the remote does not handle the
                    // code and a default is set, the default's result is returned instead.
                    if (!this.remote.transact(Stub.TRANSACTION_printStr, _data, _reply, 0) && MultipleAppPrinter.Stub.getDefaultImpl() != null) {
                        return MultipleAppPrinter.Stub.getDefaultImpl().printStr(list, listener, params);
                    }

                    _reply.readException();
                    // Read after readException, which rethrows any error the service recorded
                    // before a result could be used.
                    _result = _reply.readInt();
                } finally {
                    // Runs on every path, including the early return to the default, so both
                    // pooled parcels are always given back.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int printImage(Bitmap bitmap, OnPrintListener printListener, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The bitmap is sent after a 1 flag, or only a 0 when it is null.
                    if (bitmap != null) {
                        _data.writeInt(1);
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeStrongBinder(printListener != null ? printListener.asBinder() : null);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(Stub.TRANSACTION_printImage, _data, _reply, 0) && MultipleAppPrinter.Stub.getDefaultImpl() != null) {
                        return MultipleAppPrinter.Stub.getDefaultImpl().printImage(bitmap, printListener, params);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int printScript(String str, OnPrintListener printListener, Bundle params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(str);
                    _data.writeStrongBinder(printListener != null ? printListener.asBinder() : null);
                    if (params != null) {
                        _data.writeInt(1);
                        params.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (!this.remote.transact(Stub.TRANSACTION_printScript, _data, _reply, 0) && MultipleAppPrinter.Stub.getDefaultImpl() != null) {
                        return MultipleAppPrinter.Stub.getDefaultImpl().printScript(str, printListener, params);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

	/**
	 * Returns 0 from every print method and has no binder, so it can only act as a local default.
	 */
	class Default implements MultipleAppPrinter{
		@Override
		public int printStr(List<MulPrintStrEntity> list, OnPrintListener listener, Bundle params) throws RemoteException {
			return 0;
		}

		@Override
		public int printImage(Bitmap bitmap, OnPrintListener printListener, Bundle params) throws RemoteException {
			return 0;
		}

		@Override
		public int printScript(String str, OnPrintListener printListener, Bundle params) throws RemoteException {
			return 0;
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
