/*
 * Declares the single callback through which a card search reports back, and carries it across
 * processes over Binder. The reader service receives the listener as a binder and wraps it with
 * Stub.asInterface. When the listener lives elsewhere, Proxy.onSearchResult parcels the return
 * code and an optional Bundle, and the listener's Stub.onTransact unpacks them in the same order
 * before calling the app's implementation. Both sides must agree on the descriptor and the
 * transaction code.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to IccCardReader.searchCard. The Bundle names the card found under "CardType"
 * (an IccCardType name) and may hold "m1_sn" and "CardOther" bytes.
 */
public interface OnSearchIccCardListener extends IInterface {
   void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException;

   public abstract static class Stub extends Binder implements OnSearchIccCardListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.icc.OnSearchIccCardListener";
      static final int TRANSACTION_onSearchResult = 1;

      public Stub() {
         // Attaching under DESCRIPTOR lets a listener in the same process as the reader be
         // returned directly by asInterface, without a Proxy.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnSearchIccCardListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnSearchIccCardListener) {
            return (OnSearchIccCardListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * This can be called only once per process, since any later call throws. A null argument
       * returns false and sets nothing.
       */
      public static boolean setDefaultImpl(OnSearchIccCardListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnSearchIccCardListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Replies with the descriptor without a token check, because this request carries no
         // token.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_onSearchResult: {
            data.enforceInterface(DESCRIPTOR);
            // The return code is read first, then the presence flag, then the Bundle only when the
            // flag is nonzero. This mirrors the write order in Proxy.onSearchResult.
            int arg0 = data.readInt();
            Bundle arg1 = null;
            if (data.readInt() != 0) {
               arg1 = Bundle.CREATOR.createFromParcel(data);
            }
            // writeNoException runs only after the callback returns, so an exception thrown by the
            // callback skips it.
            this.onSearchResult(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnSearchIccCardListener {
         /**
          * This is static, so one fallback serves every Proxy in the process.
          */
         public static OnSearchIccCardListener sDefaultImpl;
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

         public void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(retCode);
               // Writes 1 and then the Bundle, or just 0 for null, so onTransact knows whether a
               // Bundle follows.
               if (cardInfo != null) {
                  data.writeInt(1);
                  cardInfo.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // A false result from transact sends the call to the fallback, if one is set.
               // Otherwise readException surfaces any exception written by the remote side.
               if (!this.mRemote.transact(Stub.TRANSACTION_onSearchResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSearchResult(retCode, cardInfo);
                  return;
               }
               reply.readException();
            } finally {
               // The finally block recycles both parcels on every path, including the early return
               // after the fallback.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnSearchIccCardListener {
      public IBinder asBinder() {
         return null;
      }

      public void onSearchResult(int retCode, Bundle cardInfo) throws RemoteException {
      }
   }
}
