/*
 * Delivers a signature result across a Binder: a result code and a byte array. Proxy.onResult
 * writes the token, the int and the array under transaction code 1. Stub.onTransact checks the
 * token, reads the int and creates the array, then calls the receiver's onResult. When transact
 * answers false and a default was registered through setDefaultImpl, the proxy hands the same
 * arguments to that default.
 */
package com.dorsaza.upos.uapi.externalEquipment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to ExternalEquipment.showExScreenSignature with the result code and the
 * signature image bytes.
 */
public interface OnSignatureListener extends IInterface {
   void onResult(int retCode, byte[] signature) throws RemoteException;

   public abstract static class Stub extends Binder implements OnSignatureListener {
      /**
       * Both the writing proxy and the checking stub rely on this exact token.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.externalEquipment.OnSignatureListener";
      static final int TRANSACTION_onResult = 1;

      public Stub() {
         // Allows asInterface to find this object through queryLocalInterface and use it directly
         // in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnSignatureListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnSignatureListener) {
            return (OnSignatureListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * A single static default shared by every proxy; a second non-null registration throws
       * IllegalStateException, and null is refused with false.
       */
      public static boolean setDefaultImpl(OnSignatureListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnSignatureListener getDefaultImpl() {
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
         case TRANSACTION_onResult: {
            // A mismatched token throws SecurityException before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // createByteArray returns null when the sender wrote a null array and an empty array
            // for an empty one, so the listener sees what the proxy was given.
            byte[] arg1 = data.createByteArray();
            this.onResult(arg0, arg1);
            // Tells the sender's readException that the call completed without error.
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnSignatureListener {
         public static OnSignatureListener sDefaultImpl;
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

         public void onResult(int retCode, byte[] signature) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(retCode);
               // writeByteArray records the length before the bytes, so no separate null flag is
               // needed, unlike the Bundle arguments in this package.
               data.writeByteArray(signature);
               // The default is used only when the remote side answered false to this code.
               if (!this.mRemote.transact(Stub.TRANSACTION_onResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onResult(retCode, signature);
                  return;
               }
               // Surfaces on this side any exception the listener threw on the remote side.
               reply.readException();
            } finally {
               // Recycled in finally so the pooled parcels are returned on every path.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnSignatureListener {
      public IBinder asBinder() {
         return null;
      }

      public void onResult(int retCode, byte[] signature) throws RemoteException {
      }
   }
}
