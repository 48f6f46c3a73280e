/*
 * Defines a binder interface for block access to a Mifare Classic card, with the proxy and stub
 * that carry its four calls between processes. Each call returns an int from the service. A caller
 * gets a Proxy, or the local object, from Stub.asInterface. The Proxy parcels the arguments with a
 * transaction code; Stub.onTransact reads them in the same order, calls the implementation and
 * replies with an exception marker and the result. readBlock alone returns bytes, into the
 * caller's buffer, and the other arrays go one way.
 */
package com.dorsaza.upos.uapi.card.mifare;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A Mifare Classic card. readBlock fills the caller's block buffer.
 */
public interface M1CardHandler extends IInterface {
   /**
    * pwd and serialNo are sent whole, and nothing is copied back into them.
    */
   int authority(int keyType, int blockNo, byte[] pwd, byte[] serialNo) throws RemoteException;

   int readBlock(int blockNo, byte[] blockData) throws RemoteException;

   int writeBlock(int blockNo, byte[] blockData) throws RemoteException;

   /**
    * length travels as its own int and is not taken from value.length, so the two can differ.
    */
   int operateBlock(int operateType, int blockNo, byte[] value, int length) throws RemoteException;

   public abstract static class Stub extends Binder implements M1CardHandler {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.mifare.M1CardHandler";
      /**
       * Codes matched by onTransact; both processes must agree on each code and the order of its
       * arguments.
       */
      static final int TRANSACTION_authority = 1;
      static final int TRANSACTION_readBlock = 2;
      static final int TRANSACTION_writeBlock = 3;
      static final int TRANSACTION_operateBlock = 4;

      public Stub() {
         // attachInterface lets asInterface in the same process find this object and return it
         // without parcelling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static M1CardHandler asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof M1CardHandler) {
            return (M1CardHandler) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Sets the process-wide fallback for every Proxy of this interface. A second call throws
       * even with null; a first call with null leaves it unset and returns false.
       */
      public static boolean setDefaultImpl(M1CardHandler impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static M1CardHandler getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Service-side dispatch: each method case checks the token, reads arguments in the proxy's
       * order, calls the implementation and writes writeNoException before the result.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_authority: {
            data.enforceInterface(DESCRIPTOR);
            // Read in the order the proxy wrote them: keyType, blockNo, pwd, serialNo;
            // createByteArray gives null where the proxy wrote a null array.
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            byte[] arg2 = data.createByteArray();
            byte[] arg3 = data.createByteArray();
            int result = this.authority(arg0, arg1, arg2, arg3);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_readBlock: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // Only the caller's buffer length arrives. A 16-byte buffer gives a zero-filled new
            // byte[16], which readBlock fills and which is written after the result; -1 passes
            // null.
            int arg1Length = data.readInt();
            byte[] arg1 = arg1Length < 0 ? null : new byte[arg1Length];
            int result = this.readBlock(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            reply.writeByteArray(arg1);
            return true;
         }
         case TRANSACTION_writeBlock: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // Unlike readBlock, writeBlock receives the array contents, and nothing is written
            // back.
            byte[] arg1 = data.createByteArray();
            int result = this.writeBlock(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_operateBlock: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            byte[] arg2 = data.createByteArray();
            int arg3 = data.readInt();
            int result = this.operateBlock(arg0, arg1, arg2, arg3);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client side; each call recycles its two pooled Parcels in finally, also when the fallback
       * answers or transact throws.
       */
      private static class Proxy implements M1CardHandler {
         /**
          * Static, so one fallback serves all proxies of this interface; set only through
          * Stub.setDefaultImpl.
          */
         public static M1CardHandler sDefaultImpl;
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

         public int authority(int keyType, int blockNo, byte[] pwd, byte[] serialNo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyType);
               data.writeInt(blockNo);
               data.writeByteArray(pwd);
               data.writeByteArray(serialNo);
               // Only when the remote did not handle the code and a fallback is registered does
               // the call go to it; otherwise the reply is read.
               if (!this.mRemote.transact(Stub.TRANSACTION_authority, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().authority(keyType, blockNo, pwd, serialNo);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         /**
          * Sends blockNo and the buffer length. After the reply, readByteArray copies the returned
          * bytes into blockData in place; the result int comes before the bytes, matching the
          * stub's write order.
          */
         public int readBlock(int blockNo, byte[] blockData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(blockNo);
               if (blockData == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(blockData.length);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_readBlock, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().readBlock(blockNo, blockData);
               }
               reply.readException();
               result = reply.readInt();
               reply.readByteArray(blockData);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int writeBlock(int blockNo, byte[] blockData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(blockNo);
               // Null is sent as length -1 and reaches the service as null.
               data.writeByteArray(blockData);
               if (!this.mRemote.transact(Stub.TRANSACTION_writeBlock, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().writeBlock(blockNo, blockData);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int operateBlock(int operateType, int blockNo, byte[] value, int length) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Written in the order operateType, blockNo, value, length, which is the order the
               // stub reads them.
               data.writeInt(operateType);
               data.writeInt(blockNo);
               data.writeByteArray(value);
               data.writeInt(length);
               if (!this.mRemote.transact(Stub.TRANSACTION_operateBlock, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().operateBlock(operateType, blockNo, value, length);
               }
               reply.readException();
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
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements M1CardHandler {
      public IBinder asBinder() {
         // Null because this object is not backed by a binder.
         return null;
      }

      public int authority(int keyType, int blockNo, byte[] pwd, byte[] serialNo) throws RemoteException {
         return 0;
      }

      public int readBlock(int blockNo, byte[] blockData) throws RemoteException {
         return 0;
      }

      public int writeBlock(int blockNo, byte[] blockData) throws RemoteException {
         return 0;
      }

      public int operateBlock(int operateType, int blockNo, byte[] value, int length) throws RemoteException {
         return 0;
      }
   }
}
