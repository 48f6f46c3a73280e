/*
 * Carries the drawer-open result code back from the service to the client that passed this
 * listener to CashBoxDriver.openCashBox. The roles are reversed from the driver: the client
 * extends Stub, and the service holds the received binder and calls onOpenResult through a Proxy
 * that sends the code as one int. Stub.onTransact reads that int, calls the client's onOpenResult
 * and writes back only the exception header. The service's call waits for the client's handler,
 * because transact uses flags 0.
 */
package com.dorsaza.upos.uapi.device.cashbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to CashBoxDriver.openCashBox with the open result (0 on success).
 */
public interface CashBoxListener extends IInterface {
   /**
    * Runs on the client side; when the service is in another process, it arrives through
    * Stub.onTransact on one of the client's Binder threads rather than the thread that called
    * openCashBox.
    */
   void onOpenResult(int retCode) throws RemoteException;

   public abstract static class Stub extends Binder implements CashBoxListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.cashbox.CashBoxListener";
      static final int TRANSACTION_onOpenResult = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static CashBoxListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof CashBoxListener) {
            return (CashBoxListener) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(CashBoxListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static CashBoxListener getDefaultImpl() {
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
         case TRANSACTION_onOpenResult: {
            data.enforceInterface(DESCRIPTOR);
            // Read in the order the Proxy wrote them: token first, then the single int.
            int arg0 = data.readInt();
            this.onOpenResult(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements CashBoxListener {
         /**
          * One fallback shared by all CashBoxListener proxies in the process, on the side that
          * makes the callback.
          */
         public static CashBoxListener sDefaultImpl;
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

         public void onOpenResult(int retCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(retCode);
               // If the client's binder did not handle the code and a fallback is set, the code
               // goes to the fallback and the reply is skipped.
               if (!this.mRemote.transact(Stub.TRANSACTION_onOpenResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onOpenResult(retCode);
                  return;
               }
               // Rethrows, on the calling side, an exception reported in the reply.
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
   public static class Default implements CashBoxListener {
      public IBinder asBinder() {
         return null;
      }

      /**
       * No-op, so the result code is dropped when this Default is used.
       */
      public void onOpenResult(int retCode) throws RemoteException {
      }
   }
}
