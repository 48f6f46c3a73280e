/*
 * Defines a Binder interface to a serial port driver: connect with a parameter string, send and
 * receive bytes, clear the buffer and disconnect. Every method except clrBuffer returns an int
 * status. Stub decodes incoming Parcels by transaction code and calls the abstract methods. Proxy,
 * which asInterface returns for a binder that is not local, marshals the arguments and reads the
 * reply. The transaction codes run connect, send, recv, disconnect, clrBuffer rather than in
 * declaration order, so only the numbers link a Proxy call to its Stub case. recv is the only call
 * that returns data besides its int, and it does so by copying a buffer back to the caller.
 */
package com.dorsaza.upos.uapi.device.serialport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SerialPortDriver extends IInterface {
   void clrBuffer() throws RemoteException;

   int connect(String params) throws RemoteException;

   int disconnect() throws RemoteException;

   int recv(byte[] buffer, int length, long timeout) throws RemoteException;

   int send(byte[] buffer, int length) throws RemoteException;

   public abstract static class Stub extends Binder implements SerialPortDriver {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.serialport.SerialPortDriver";
      /**
       * These numbers, not the order of the methods, pair each Proxy call with its Stub case, and
       * both sides must use the same table.
       */
      static final int TRANSACTION_clrBuffer = 5;
      static final int TRANSACTION_connect = 1;
      static final int TRANSACTION_disconnect = 4;
      static final int TRANSACTION_recv = 3;
      static final int TRANSACTION_send = 2;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Yields null for a null binder, the local object when it lives in this process, and a Proxy
       * otherwise.
       */
      public static SerialPortDriver asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface != null && localInterface instanceof SerialPortDriver ? (SerialPortDriver)localInterface : new SerialPortDriver.Stub.Proxy(binder);
         }
      }

      /**
       * Installs the fallback once. A null impl returns false and leaves it unset, and a second
       * call after one has succeeded throws IllegalStateException.
       */
      public static boolean setDefaultImpl(SerialPortDriver impl) {
         if (Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Stub.Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static SerialPortDriver getDefaultImpl() {
         return Stub.Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Only the recv case fills this; every other case leaves it null.
         byte[] buffer = null;
         int result;
         switch(code) {
         case TRANSACTION_connect:
            data.enforceInterface(DESCRIPTOR);
            result = this.connect(data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         case TRANSACTION_send:
            data.enforceInterface(DESCRIPTOR);
            // The array is read before the length, mirroring the proxy's send, so both reach the
            // implementation as the caller passed them.
            result = this.send(data.createByteArray(), data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         case TRANSACTION_recv:
            data.enforceInterface(DESCRIPTOR);
            int bufferLength = data.readInt();
            // a negative length means the caller passed no buffer
            if (bufferLength >= 0) {
               // Only the length is transmitted, not the caller's bytes, so the implementation
               // gets a fresh zero-filled array of that size. For example, a 64-byte caller buffer
               // becomes new byte[64] here.
               buffer = new byte[bufferLength];
            }

            // Length and then timeout are read in the order the proxy writes them after the buffer
            // size.
            result = this.recv(buffer, data.readInt(), data.readLong());
            reply.writeNoException();
            reply.writeInt(result);
            // The filled array goes back after the result, so the proxy can copy it into the
            // caller's buffer.
            reply.writeByteArray(buffer);
            return true;
         case TRANSACTION_disconnect:
            data.enforceInterface(DESCRIPTOR);
            result = this.disconnect();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         case TRANSACTION_clrBuffer:
            data.enforceInterface(DESCRIPTOR);
            this.clrBuffer();
            reply.writeNoException();
            return true;
         // Answers a descriptor query with the interface name.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements SerialPortDriver {
         /**
          * All proxies of this interface share this one fallback.
          */
         public static SerialPortDriver sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public void clrBuffer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // When the remote does not handle the code and a fallback is set, the call goes to
               // the fallback. Otherwise readException rethrows any exception the remote wrote.
               if (!this.mRemote.transact(Stub.TRANSACTION_clrBuffer, data, reply, 0) && SerialPortDriver.Stub.getDefaultImpl() != null) {
                  SerialPortDriver.Stub.getDefaultImpl().clrBuffer();
                  return;
               }

               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public int connect(String params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeString also carries a null string, which the stub's readString returns as
               // null.
               data.writeString(params);
               if (!this.mRemote.transact(Stub.TRANSACTION_connect, data, reply, 0) && SerialPortDriver.Stub.getDefaultImpl() != null) {
                  result = SerialPortDriver.Stub.getDefaultImpl().connect(params);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int disconnect() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_disconnect, data, reply, 0) && SerialPortDriver.Stub.getDefaultImpl() != null) {
                  result = SerialPortDriver.Stub.getDefaultImpl().disconnect();
                  return result;
               }

               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public int recv(byte[] buffer, int length, long timeout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Only the size travels, with -1 standing for a null buffer, because the stub
               // allocates its own array for the driver to fill.
               if (buffer == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(buffer.length);
               }

               data.writeInt(length);
               data.writeLong(timeout);
               // The fallback gets the caller's own buffer directly, so no reply is read and
               // nothing is copied back.
               if (!this.mRemote.transact(Stub.TRANSACTION_recv, data, reply, 0) && SerialPortDriver.Stub.getDefaultImpl() != null) {
                  result = SerialPortDriver.Stub.getDefaultImpl().recv(buffer, length, timeout);
                  return result;
               }

               reply.readException();
               result = reply.readInt();
               // readByteArray copies into the existing array in place, so the reply's array
               // length must equal buffer.length. For example, a 64-byte buffer sent as 64 comes
               // back as 64 bytes and is overwritten with what the stub wrote.
               reply.readByteArray(buffer);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public int send(byte[] buffer, int length) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The whole array is sent, with length written separately after it, whatever that
               // length is.
               data.writeByteArray(buffer);
               data.writeInt(length);
               if (!this.mRemote.transact(Stub.TRANSACTION_send, data, reply, 0) && SerialPortDriver.Stub.getDefaultImpl() != null) {
                  result = SerialPortDriver.Stub.getDefaultImpl().send(buffer, length);
                  return result;
               }

               reply.readException();
               // The int status follows the exception header, in the order onTransact writes them.
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }

   /**
    * A no-op driver that reports 0 from every int method and returns a null binder.
    */
   public static class Default implements SerialPortDriver {
      public IBinder asBinder() {
         return null;
      }

      public void clrBuffer() throws RemoteException {
      }

      public int connect(String params) throws RemoteException {
         return 0;
      }

      public int disconnect() throws RemoteException {
         return 0;
      }

      public int recv(byte[] buffer, int length, long timeout) throws RemoteException {
         return 0;
      }

      public int send(byte[] buffer, int length) throws RemoteException {
         return 0;
      }
   }
}
