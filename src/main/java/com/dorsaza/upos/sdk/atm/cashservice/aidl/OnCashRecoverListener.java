/*
 * Binder interface with one callback, status(int), that reports a recover status within this
 * process or from another one. Stub receives: asInterface returns the local object when the binder
 * is in this process, and otherwise wraps it in a Proxy. onTransact turns transaction code 1 into
 * a call to status. Proxy sends: it parcels the token and the int, transacts, and uses the static
 * default implementation only if transact returns false. Default is an implementation that does
 * nothing.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of IATMDevice_Service.CDM_CashRecover with the recover status (0 on success).
 */
public interface OnCashRecoverListener extends IInterface {
   void status(int iStatus) throws RemoteException;

   public abstract static class Stub extends Binder implements OnCashRecoverListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener";
      /**
       * This code is written by Proxy.status and matched in onTransact; changing it on one side
       * alone breaks the call.
       */
      static final int TRANSACTION_status = 1;

      public Stub() {
         // Attaching under DESCRIPTOR lets queryLocalInterface return this object, so in-process
         // callers get it directly instead of a Proxy.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnCashRecoverListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnCashRecoverListener) {
            return (OnCashRecoverListener) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(OnCashRecoverListener impl) {
         // A default can be installed once. A second attempt throws even when its argument is
         // null, and a first attempt with null returns false.
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnCashRecoverListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            // Reply to the standard descriptor query that tells a peer which interface this binder
            // serves.
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_status: {
            // Checks that the parcel starts with DESCRIPTOR before the int is read; a mismatched
            // token is refused.
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            this.status(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnCashRecoverListener {
         public static OnCashRecoverListener sDefaultImpl;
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

         public void status(int iStatus) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(iStatus);
               // A false result means the remote did not handle the code. If a default is
               // installed, status runs on it and the method returns without reading a reply.
               if (!this.mRemote.transact(Stub.TRANSACTION_status, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().status(iStatus);
                  return;
               }
               // An exception the remote wrote in place of writeNoException is rethrown on this
               // side.
               reply.readException();
            } finally {
               // Runs on every path, the early return included, so neither parcel leaks from the
               // pool.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnCashRecoverListener {
      public IBinder asBinder() {
         return null;
      }

      public void status(int iStatus) throws RemoteException {
      }
   }
}
