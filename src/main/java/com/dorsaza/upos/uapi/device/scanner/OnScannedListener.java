/*
 * Defines the callback Binder interface that carries one scan result, an int code and a byte
 * array, back to whoever started a scan. A client subclasses Stub to receive results. The scanner
 * side gets a Proxy from asInterface and calls onScanResult, which marshals both values and sends
 * them through transact.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnScannedListener extends IInterface {
   void onScanResult(int resultCode, byte[] buffer) throws RemoteException;

   public abstract static class Stub extends Binder implements OnScannedListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.OnScannedListener";
      /**
       * Only one transaction code exists, so onTransact tests for it directly instead of
       * switching.
       */
      static final int TRANSACTION_onScanResult = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      public static OnScannedListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface != null && localInterface instanceof OnScannedListener ? (OnScannedListener)localInterface : new Proxy(binder);
         }
      }

      public static boolean setDefaultImpl(OnScannedListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnScannedListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code != TRANSACTION_onScanResult) {
            if (code != INTERFACE_TRANSACTION) {
               return super.onTransact(code, data, reply, flags);
            } else {
               reply.writeString(DESCRIPTOR);
               return true;
            }
         } else {
            data.enforceInterface(DESCRIPTOR);
            // createByteArray returns null when the sender wrote a null array, so onScanResult may
            // receive a null buffer.
            this.onScanResult(data.readInt(), data.createByteArray());
            reply.writeNoException();
            return true;
         }
      }

      private static class Proxy implements OnScannedListener {
         /**
          * All proxies of this interface share this fallback, which is set once through
          * setDefaultImpl.
          */
         public static OnScannedListener sDefaultImpl;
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

         public void onScanResult(int resultCode, byte[] buffer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(resultCode);
               // The array is written with its length, or with a -1 marker when it is null;
               // createByteArray on the receiving side reverses this.
               data.writeByteArray(buffer);
               // If the remote does not handle the code and a fallback is set, the result goes to
               // the fallback instead. Otherwise the reply is checked for a remote exception.
               if (!this.mRemote.transact(Stub.TRANSACTION_onScanResult, data, reply, 0) && OnScannedListener.Stub.getDefaultImpl() != null) {
                  OnScannedListener.Stub.getDefaultImpl().onScanResult(resultCode, buffer);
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
    * Ignores every result; asBinder returns null because no binder backs it.
    */
   public static class Default implements OnScannedListener {
      public IBinder asBinder() {
         return null;
      }

      public void onScanResult(int resultCode, byte[] buffer) throws RemoteException {
      }
   }
}
