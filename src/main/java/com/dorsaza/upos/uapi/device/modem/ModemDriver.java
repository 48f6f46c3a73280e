/*
 * Drives the dial-up modem over Binder. Proxy serialises each call's arguments and sends them
 * under that call's code. Stub.onTransact reads them back in the same order, calls the service's
 * method and writes a no-exception header and any result. Nullable Bundle and DialParam arguments
 * travel behind a 1 or 0 presence flag, and the OnDialListener travels as a binder so the service
 * can call back into the client. recv's buffer travels only as a length on the way out and as
 * filled contents on the way back, and setDefaultImpl sets one fallback used whenever transact
 * returns false.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The dial-up modem. recv fills the caller's buffer and answers the byte count.
 */
public interface ModemDriver extends IInterface {
   void initModem(Bundle config) throws RemoteException;

   void connect(DialParam dialParam, OnDialListener listener) throws RemoteException;

   void disconnect() throws RemoteException;

   boolean isConnected() throws RemoteException;

   int send(byte[] buffer) throws RemoteException;

   int recv(byte[] buffer) throws RemoteException;

   void clrBuffer() throws RemoteException;

   public abstract static class Stub extends Binder implements ModemDriver {
      /**
       * The token every request starts with; enforceInterface rejects a request carrying any other
       * string.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.ModemDriver";
      /**
       * Codes 1 to 7 must match between Proxy and onTransact, and each case below reads exactly
       * what the matching Proxy method wrote, in the same order.
       */
      static final int TRANSACTION_initModem = 1;
      static final int TRANSACTION_connect = 2;
      static final int TRANSACTION_disconnect = 3;
      static final int TRANSACTION_isConnected = 4;
      static final int TRANSACTION_send = 5;
      static final int TRANSACTION_recv = 6;
      static final int TRANSACTION_clrBuffer = 7;

      public Stub() {
         // Registering under DESCRIPTOR lets asInterface return this object itself to callers in
         // the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static ModemDriver asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof ModemDriver) {
            return (ModemDriver) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Stores the first non-null impl and returns true, and null with nothing stored returns
       * false. Once a default is stored, every call throws, null included.
       */
      public static boolean setDefaultImpl(ModemDriver impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static ModemDriver getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_initModem: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // Reads the presence flag Proxy wrote. A 0 means the caller passed null and no Bundle
            // bytes follow, so initModem gets null.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            this.initModem(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_connect: {
            data.enforceInterface(DESCRIPTOR);
            DialParam arg0 = null;
            // Same flag scheme for DialParam; DialParam.CREATOR then reads the seven fields in the
            // order writeToParcel wrote them.
            if (data.readInt() != 0) {
               arg0 = DialParam.CREATOR.createFromParcel(data);
            }
            // The listener arrives as a binder. asInterface returns the caller's own object when
            // both sides share a process, and otherwise a Proxy whose onConnectResult calls travel
            // back to the client; a null binder gives a null listener.
            OnDialListener arg1 = OnDialListener.Stub.asInterface(data.readStrongBinder());
            this.connect(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_disconnect: {
            data.enforceInterface(DESCRIPTOR);
            this.disconnect();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_isConnected: {
            data.enforceInterface(DESCRIPTOR);
            boolean result = this.isConnected();
            reply.writeNoException();
            // The boolean goes back as 1 or 0, and Proxy reads any non-zero int as true.
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_send: {
            data.enforceInterface(DESCRIPTOR);
            // createByteArray reads the length and bytes Proxy wrote, and yields null when the
            // caller passed null.
            byte[] arg0 = data.createByteArray();
            int result = this.send(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_recv: {
            data.enforceInterface(DESCRIPTOR);
            // Only the caller's buffer length arrives, not its contents. -1 stands for a null
            // buffer, and any other value gets a fresh zeroed array of that length for recv to
            // fill, so a 512-byte buffer becomes new byte[512] here.
            int arg0Length = data.readInt();
            byte[] arg0 = arg0Length < 0 ? null : new byte[arg0Length];
            int result = this.recv(arg0);
            reply.writeNoException();
            // The count goes before the array, the order in which Proxy reads them back.
            reply.writeInt(result);
            reply.writeByteArray(arg0);
            return true;
         }
         case TRANSACTION_clrBuffer: {
            data.enforceInterface(DESCRIPTOR);
            this.clrBuffer();
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements ModemDriver {
         /**
          * Static, so one default serves every Proxy of this interface in the process.
          */
         public static ModemDriver sDefaultImpl;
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

         public void initModem(Bundle config) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Writes a presence flag before the Bundle so the Stub can tell null apart from a
               // Bundle with contents.
               if (config != null) {
                  data.writeInt(1);
                  config.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_initModem, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().initModem(config);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void connect(DialParam dialParam, OnDialListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (dialParam != null) {
                  data.writeInt(1);
                  // After the flag of 1, DialParam writes its own fields in the order its
                  // readFromParcel expects.
                  dialParam.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Sends the listener's binder so the service can call it back; a null listener is
               // sent as a null binder.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               // With flags 0 the caller waits until the service returns from connect. If transact
               // returns false and a default is set, the default is called with the original
               // DialParam and listener objects, and the reply is not read.
               if (!this.mRemote.transact(Stub.TRANSACTION_connect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().connect(dialParam, listener);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void disconnect() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_disconnect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().disconnect();
                  return;
               }
               // Rethrows an exception the service wrote in place of the no-exception header.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public boolean isConnected() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_isConnected, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().isConnected();
               }
               reply.readException();
               // Any non-zero int reads as true.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int send(byte[] buffer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeByteArray sends the length and then every byte, so the whole buffer crosses
               // to the service; null is sent as length -1.
               data.writeByteArray(buffer);
               if (!this.mRemote.transact(Stub.TRANSACTION_send, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().send(buffer);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int recv(byte[] buffer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Sends only the length; the buffer's current bytes never leave this process.
               if (buffer == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(buffer.length);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_recv, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().recv(buffer);
               }
               reply.readException();
               result = reply.readInt();
               // Copies the returned bytes into the caller's buffer after the count is read. The
               // count and the buffer are separate: if recv answers 20 for a 512-byte buffer, all
               // 512 bytes are copied back, and by the interface note only the first 20 are
               // received data.
               reply.readByteArray(buffer);
            } finally {
               // Recycling in finally returns both Parcels to the pool on the normal path, the
               // early default return and a thrown exception alike.
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void clrBuffer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               // Sends nothing but the token, and only the exception header comes back.
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_clrBuffer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().clrBuffer();
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements ModemDriver {
      public IBinder asBinder() {
         return null;
      }

      public void initModem(Bundle config) throws RemoteException {
      }

      public void connect(DialParam dialParam, OnDialListener listener) throws RemoteException {
      }

      public void disconnect() throws RemoteException {
      }

      public boolean isConnected() throws RemoteException {
         return false;
      }

      public int send(byte[] buffer) throws RemoteException {
         return 0;
      }

      public int recv(byte[] buffer) throws RemoteException {
         return 0;
      }

      public void clrBuffer() throws RemoteException {
      }
   }
}
