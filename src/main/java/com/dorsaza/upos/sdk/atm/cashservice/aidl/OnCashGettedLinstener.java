/*
 * Binder interface with one callback, gettedStatus(int), usable in this process or across
 * processes. Stub is the receiving side: asInterface returns the local object or a Proxy, and
 * onTransact unpacks transaction code 1 into a call on the implementation. Proxy is the sending
 * side: it writes the interface token and the int into a Parcel and transacts with the remote
 * binder. It falls back to a process-wide default implementation only when transact reports the
 * code was not handled. Default is an implementation that does nothing.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of IATMDevice_Service.CDM_CashGettedStatus: 0 once the customer has taken the cash.
 */
public interface OnCashGettedLinstener extends IInterface {
   void gettedStatus(int code) throws RemoteException;

   public abstract static class Stub extends Binder implements OnCashGettedLinstener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener";
      /**
       * Both Proxy.gettedStatus and onTransact use this code, so the two sides must agree on it.
       */
      static final int TRANSACTION_gettedStatus = 1;

      public Stub() {
         // Registers this object under DESCRIPTOR, so queryLocalInterface finds it and asInterface
         // skips the Proxy for callers in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnCashGettedLinstener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnCashGettedLinstener) {
            return (OnCashGettedLinstener) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(OnCashGettedLinstener impl) {
         // Once a default is set, any further call throws, even with null. Before that, a null
         // argument is refused with false.
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnCashGettedLinstener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            // Answers the descriptor query, so a peer can check which interface this binder
            // serves.
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_gettedStatus: {
            // Rejects a parcel whose leading token is not DESCRIPTOR, the token Proxy writes
            // first.
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            this.gettedStatus(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnCashGettedLinstener {
         public static OnCashGettedLinstener sDefaultImpl;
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

         public void gettedStatus(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(code);
               // transact returns false when the remote did not handle the code. Only then, and
               // only if a default is set, the call runs on the default and no reply is read.
               if (!this.mRemote.transact(Stub.TRANSACTION_gettedStatus, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().gettedStatus(code);
                  return;
               }
               // Rethrows here any exception the remote wrote instead of writeNoException.
               reply.readException();
            } finally {
               // Both parcels return to the pool on every path, including the early return above.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnCashGettedLinstener {
      public IBinder asBinder() {
         return null;
      }

      public void gettedStatus(int code) throws RemoteException {
      }
   }
}
