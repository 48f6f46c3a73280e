/*
 * Carries one search-result callback across a Binder boundary. A caller in another process gets a
 * Proxy from Stub.asInterface, and each onSearchResult call on it parcels the descriptor token,
 * the int code and an optional card object. The receiving Stub's onTransact unpacks them in the
 * same order and calls its own onSearchResult. Stub subclasses supply the real handler and Default
 * supplies one that ignores the call. A static fallback shared by every proxy takes the call when
 * the transaction returns false.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to MagCardReader.searchCard with the tracks read.
 */
public interface OnSearchMagCardListener extends IInterface {
   /**
    * cardInfo may arrive null, because the wire format puts a presence flag in front of it.
    */
   void onSearchResult(int retCode, MagCardInfoEntity cardInfo) throws RemoteException;

   public abstract static class Stub extends Binder implements OnSearchMagCardListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.mag.OnSearchMagCardListener";
      static final int TRANSACTION_onSearchResult = 1;

      public Stub() {
         // Registering the descriptor lets queryLocalInterface hand this same object back to
         // callers in this process, so asInterface skips parceling for them.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnSearchMagCardListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnSearchMagCardListener) {
            return (OnSearchMagCardListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The fallback is stored in one static shared by every Proxy. A second call throws even if
       * its argument is null, and a null argument on the first call returns false and leaves it
       * unset.
       */
      public static boolean setDefaultImpl(OnSearchMagCardListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnSearchMagCardListener getDefaultImpl() {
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
         case TRANSACTION_onSearchResult: {
            // Throws if the token the Proxy wrote does not match this descriptor, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            MagCardInfoEntity arg1 = null;
            // Presence flag: 0 means the caller passed null; any other value means the card
            // object's fields follow and its CREATOR rebuilds them.
            if (data.readInt() != 0) {
               arg1 = MagCardInfoEntity.CREATOR.createFromParcel(data);
            }
            this.onSearchResult(arg0, arg1);
            // Marks success in the reply, which the Proxy's readException checks.
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnSearchMagCardListener {
         public static OnSearchMagCardListener sDefaultImpl;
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

         public void onSearchResult(int retCode, MagCardInfoEntity cardInfo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(retCode);
               if (cardInfo != null) {
                  data.writeInt(1);
                  cardInfo.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // On a false return with a fallback set, the same arguments go to the fallback in
               // this process and readException is skipped. With no fallback, the code falls
               // through to readException.
               if (!this.mRemote.transact(Stub.TRANSACTION_onSearchResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSearchResult(retCode, cardInfo);
                  return;
               }
               reply.readException();
            } finally {
               // Runs on every path, including the fallback return and a thrown RemoteException,
               // so both pooled parcels are always returned.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnSearchMagCardListener {
      public IBinder asBinder() {
         return null;
      }

      public void onSearchResult(int retCode, MagCardInfoEntity cardInfo) throws RemoteException {
      }
   }
}
