/*
 * Binder callback that carries one int status and one string of note serial numbers to a listener,
 * in the same process or another one. The caller passes the listener's binder to asInterface and
 * calls showResult on what it gets back. The Proxy writes the interface token, then the int, then
 * the string, and onTransact reads them back in the same order before calling showResult. A
 * fallback set once through setDefaultImpl takes the call when transact returns false.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of IATMDevice_Service.CDM_GetSNRStatus with the status and the serial numbers
 * (crown list) of the notes.
 */
public interface OnCashSNRListener extends IInterface {
   void showResult(int iStatus, String CrownInfo) throws RemoteException;

   public abstract static class Stub extends Binder implements OnCashSNRListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener";
      /**
       * The Proxy and onTransact must use the same code, or the call falls through to the default
       * handling.
       */
      static final int TRANSACTION_showResult = 1;

      public Stub() {
         // Registering under DESCRIPTOR lets asInterface in the same process get this object back
         // and call it directly, with no parceling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnCashSNRListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnCashSNRListener) {
            return (OnCashSNRListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Once a default is stored, every later call throws, even with null. A null argument before
       * that returns false and stores nothing.
       */
      public static boolean setDefaultImpl(OnCashSNRListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnCashSNRListener getDefaultImpl() {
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
         case TRANSACTION_showResult: {
            // Rejects a parcel whose token is not DESCRIPTOR before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            // Reads in the order the Proxy writes, the int first and then the string.
            int arg0 = data.readInt();
            String arg1 = data.readString();
            this.showResult(arg0, arg1);
            // Lets the caller's readException return normally once showResult has run.
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnCashSNRListener {
         public static OnCashSNRListener sDefaultImpl;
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

         public void showResult(int iStatus, String CrownInfo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(iStatus);
               data.writeString(CrownInfo);
               // Flag 0 makes a two-way call that waits for the reply. The fallback runs only when
               // transact returns false and a default exists; in every other case the reply is
               // checked.
               if (!this.mRemote.transact(Stub.TRANSACTION_showResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().showResult(iStatus, CrownInfo);
                  return;
               }
               // Rethrows here an exception that the listener's side wrote into the reply.
               reply.readException();
            } finally {
               // These recycles also run on the fallback return and when an exception is thrown.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnCashSNRListener {
      public IBinder asBinder() {
         return null;
      }

      public void showResult(int iStatus, String CrownInfo) throws RemoteException {
      }
   }
}
