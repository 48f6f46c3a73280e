/*
 * Defines a printer device service that is called across processes through Android Binder, along
 * with the classes that carry those calls. A client obtains a Printer from an IBinder through
 * Stub.asInterface. In the same process this returns the service object itself, and otherwise it
 * returns a Proxy that writes each call into a Parcel under a numeric transaction code. On the
 * service side, Stub.onTransact reads the arguments back in the same order and invokes the real
 * implementation. Proxy falls back to a process-wide default implementation when a transaction is
 * not handled, and Default is a do-nothing implementation that can fill that role.
 */
package com.dorsaza.upos.uapi.device.printer;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 打印机设备接口
 *
 */
public interface Printer extends IInterface {
    int appendImage(Bitmap bitmap) throws RemoteException;

    /**
     * The isPrint flag travels as an int, 1 for true and 0 for false, and the receiving side
     * treats any nonzero value as true.
     */
    int appendPrnStr(String text, int format, boolean isPrint) throws RemoteException;

    int appendScript(String type, String text) throws RemoteException;

    void cutPaper() throws RemoteException;

    void feedPaper(int format, int value) throws RemoteException;

    int getStatus() throws RemoteException;

    int initPrinter() throws RemoteException;

    void setConfig(Bundle config) throws RemoteException;

    int setPrnTplText(String text) throws RemoteException;

    /**
     * A null listener is sent as a null binder, and the receiving side turns that back into a null
     * listener through OnPrintListener.Stub.asInterface.
     */
    int startPrint(OnPrintListener printListener) throws RemoteException;

    public static abstract class Stub extends Binder implements com.dorsaza.upos.uapi.device.printer.Printer {
        /**
         * The proxy writes this token at the start of every request, and the stub checks it with
         * enforceInterface before reading arguments, so both sides must use exactly the same
         * string.
         */
        private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.printer.Printer";
        /**
         * These codes are the wire identity of each method, and Proxy and onTransact must agree on
         * them. Renumbering one routes calls from peers built with the old table to a different
         * method.
         */
        static final int TRANSACTION_initPrinter = 1;
        static final int TRANSACTION_setConfig = 2;
        static final int TRANSACTION_startPrint = 3;
        static final int TRANSACTION_getStatus = 4;
        static final int TRANSACTION_appendPrnStr = 5;
        static final int TRANSACTION_appendImage = 6;
        static final int TRANSACTION_feedPaper = 7;
        static final int TRANSACTION_cutPaper = 8;
        static final int TRANSACTION_appendScript = 9;
        static final int TRANSACTION_setPrnTplText = 10;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * (so calls skip Parcel marshalling), and otherwise a new Proxy around the binder. The
         * instanceof check keeps an object registered under the same descriptor but of another
         * type from being cast.
         */
        public static com.dorsaza.upos.uapi.device.printer.Printer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof com.dorsaza.upos.uapi.device.printer.Printer ? (com.dorsaza.upos.uapi.device.printer.Printer) iin : new com.dorsaza.upos.uapi.device.printer.Printer.Stub.Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case validates the interface token, reads the arguments in the exact order the
         * matching Proxy method wrote them, and calls the implementation. It then writes the
         * no-exception marker, followed by the int result when the method has one. Codes not
         * listed here go to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_initPrinter:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.initPrinter();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case TRANSACTION_setConfig:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0;
                    // A leading int works as a null flag: 0 means the caller passed null and
                    // nothing follows, and any other value means a serialized Bundle comes next.
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.setConfig(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startPrint:
                    data.enforceInterface(DESCRIPTOR);
                    int _result1 = this.startPrint(com.dorsaza.upos.uapi.device.printer.OnPrintListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int _result2 = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_appendPrnStr:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads take the string, then
                    // format, then the flag, matching the order in Proxy.appendPrnStr.
                    int _result3 = this.appendPrnStr(data.readString(), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_appendImage:
                    data.enforceInterface(DESCRIPTOR);
                    Bitmap _arg02;
                    // This uses the same null-flag convention as setConfig. For example, the proxy
                    // writes 0 for a null bitmap, and appendImage then receives null.
                    if (0 != data.readInt()) {
                        _arg02 = Bitmap.CREATOR.createFromParcel(data);
                    } else {
                        _arg02 = null;
                    }

                    int _result4 = this.appendImage(_arg02);
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case TRANSACTION_feedPaper:
                    data.enforceInterface(DESCRIPTOR);
                    // The first read becomes format and the second becomes value, matching the
                    // write order in Proxy.feedPaper.
                    this.feedPaper(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cutPaper:
                    data.enforceInterface(DESCRIPTOR);
                    this.cutPaper();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_appendScript:
                    data.enforceInterface(DESCRIPTOR);
                    int _result5 = this.appendScript(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                case TRANSACTION_setPrnTplText:
                    data.enforceInterface(DESCRIPTOR);
                    int _result6 = this.setPrnTplText(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                // The descriptor query is answered without enforceInterface because such requests
                // carry no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements com.dorsaza.upos.uapi.device.printer.Printer {
            /**
             * This is the binder of the service in another process, and every call is sent through
             * it.
             */
            private IBinder remote;
            /**
             * This field is static, so one fallback implementation is shared by every Proxy in the
             * process. It is set only through Stub.setDefaultImpl.
             */
            public static com.dorsaza.upos.uapi.device.printer.Printer sDefaultImpl;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Every Proxy method follows this pattern. It obtains two pooled parcels, writes the
             * token and arguments, and makes a synchronous call (flags 0) that waits for the
             * reply. It then reads the status and result from the reply. The finally block
             * recycles both parcels on every path, including the early return inside try and any
             * exception.
             */
            public int initPrinter() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // When transact reports the code as handled, or no default implementation
                    // exists, the reply is read. readException rethrows an exception sent back by
                    // the service before the int result is read. Only a false return combined with
                    // a set default implementation routes the call to the local fallback.
                    if (this.remote.transact(Stub.TRANSACTION_initPrinter, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().initPrinter();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // This line is reached only on the fallback path, after the finally block has
                // recycled the parcels.
                return _result;
            }

            public void setConfig(Bundle config) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // This writes the null flag that onTransact checks. A non-null Bundle is
                    // flagged 1 and serialized right after it.
                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (this.remote.transact(Stub.TRANSACTION_setConfig, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().setConfig(config);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int startPrint(OnPrintListener printListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();


                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as a binder rather than by value, so the service can
                    // call back into this process through it.
                    _data.writeStrongBinder(printListener != null ? printListener.asBinder() : null);
                    if (this.remote.transact(Stub.TRANSACTION_startPrint, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().startPrint(printListener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().getStatus();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int appendPrnStr(String text, int format, boolean isPrint) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    _data.writeInt(format);
                    // The boolean has no dedicated write here, so it is encoded as 1 or 0 to match
                    // the stub's nonzero test.
                    _data.writeInt(isPrint ? 1 : 0);
                    if (this.remote.transact(Stub.TRANSACTION_appendPrnStr, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().appendPrnStr(text, format, isPrint);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int appendImage(Bitmap bitmap) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null bitmap is flagged 0, so the service side receives null instead of
                    // failing to read a Bitmap.
                    if (bitmap != null) {
                        _data.writeInt(1);
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (this.remote.transact(Stub.TRANSACTION_appendImage, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().appendImage(bitmap);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void feedPaper(int format, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order format then value must match the two readInt calls in onTransact.
                    // Swapping either side silently exchanges the two arguments.
                    _data.writeInt(format);
                    _data.writeInt(value);
                    if (this.remote.transact(Stub.TRANSACTION_feedPaper, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().feedPaper(format, value);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void cutPaper() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (this.remote.transact(Stub.TRANSACTION_cutPaper, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().cutPaper();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public int appendScript(String type, String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The type string is written before text, and onTransact reads them back in
                    // that same order.
                    _data.writeString(type);
                    _data.writeString(text);
                    if (this.remote.transact(Stub.TRANSACTION_appendScript, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().appendScript(type, text);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int setPrnTplText(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    if (this.remote.transact(Stub.TRANSACTION_setPrnTplText, _data, _reply, 0) || com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readInt();
                        return _result;
                    }

                    _result = com.dorsaza.upos.uapi.device.printer.Printer.Stub.getDefaultImpl().setPrnTplText(text);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }

        /**
         * This may take effect only once per process. Any call made after a default is stored
         * throws IllegalStateException, even a call passing null. A null argument while none is
         * set returns false and changes nothing. For example, setDefaultImpl(new Default())
         * returns true, and a second call throws.
         */
        public static boolean setDefaultImpl(com.dorsaza.upos.uapi.device.printer.Printer impl) {
            if (com.dorsaza.upos.uapi.device.printer.Printer.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Printer.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation, and in that state Proxy
         * calls never take the fallback path.
         */
        public static com.dorsaza.upos.uapi.device.printer.Printer getDefaultImpl() {
            return Printer.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * This implementation performs no action. Every int method returns 0 and every void method
     * does nothing, which makes it usable as the argument to setDefaultImpl.
     */
    public static class Default implements com.dorsaza.upos.uapi.device.printer.Printer {
        public Default() {

        }

        /**
         * It returns null because no binder backs this object, so it cannot itself be passed to
         * another process through a Parcel.
         */
        public IBinder asBinder() {
            return null;
        }

        public int initPrinter() throws RemoteException {
            return 0;
        }

        public void setConfig(Bundle config) throws RemoteException {

        }

        public int startPrint(OnPrintListener printListener) throws RemoteException {
            return 0;
        }

        public int getStatus() throws RemoteException {
            return 0;
        }

        public int appendPrnStr(String text, int format, boolean isPrint) throws RemoteException {
            return 0;
        }

        public int appendImage(Bitmap bitmap) throws RemoteException {
            return 0;
        }

        public void feedPaper(int format, int value) throws RemoteException {

        }

        public void cutPaper() throws RemoteException {

        }

        public int appendScript(String type, String text) throws RemoteException {
            return 0;
        }

        public int setPrnTplText(String text) throws RemoteException {
            return 0;
        }
    }
}
