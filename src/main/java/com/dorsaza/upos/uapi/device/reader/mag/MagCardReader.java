/*
 * Declares the magnetic stripe reader calls and carries them between processes over Binder.
 * Stub.asInterface gives a caller either the local object or a Proxy. Each Proxy method writes the
 * interface token and arguments in a fixed order, sends them under one of four transaction codes,
 * and reads back any exception. Stub.onTransact reads the same values in the same order and calls
 * the implementation. Search results return through the OnSearchMagCardListener callback, because
 * every call here is void.
 */
package com.dorsaza.upos.uapi.device.reader.mag;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The magnetic stripe reader. searchCardEx takes the encryption parameters ("rnd_Val",
 * "order_no", "mkey_idx").
 */
public interface MagCardReader extends IInterface {
   /**
    * Takes only the listener and the timeout. The parameter Bundle goes through searchCardEx
    * instead.
    */
   void searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException;

   void searchCardEx(OnSearchMagCardListener listener, int timeout, Bundle params) throws RemoteException;

   /**
    * Crosses the process boundary as an int, 1 for true and 0 for false.
    */
   void setIsCheckLrc(boolean checkLrc) throws RemoteException;

   void stopSearch() throws RemoteException;

   public abstract static class Stub extends Binder implements MagCardReader {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.mag.MagCardReader";
      /**
       * These codes must match between Proxy and onTransact. Changing one breaks a peer built with
       * the other numbering.
       */
      static final int TRANSACTION_searchCard = 1;
      static final int TRANSACTION_searchCardEx = 2;
      static final int TRANSACTION_setIsCheckLrc = 3;
      static final int TRANSACTION_stopSearch = 4;

      public Stub() {
         // Registers this object under DESCRIPTOR, so asInterface returns it directly to callers
         // in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static MagCardReader asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof MagCardReader) {
            return (MagCardReader) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The fallback can be set only once per process, because a second call throws even when
       * given null. Passing null first returns false.
       */
      public static boolean setDefaultImpl(MagCardReader impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static MagCardReader getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers a descriptor query with no token check, since this request carries no token.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_searchCard: {
            data.enforceInterface(DESCRIPTOR);
            // A null binder yields a null listener, which is passed on to searchCard unchanged.
            OnSearchMagCardListener arg0 = OnSearchMagCardListener.Stub.asInterface(data.readStrongBinder());
            int arg1 = data.readInt();
            this.searchCard(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_searchCardEx: {
            data.enforceInterface(DESCRIPTOR);
            OnSearchMagCardListener arg0 = OnSearchMagCardListener.Stub.asInterface(data.readStrongBinder());
            int arg1 = data.readInt();
            // The Bundle is read only when its presence flag is nonzero, so a caller that passes
            // null params gets null here.
            Bundle arg2 = null;
            if (data.readInt() != 0) {
               arg2 = Bundle.CREATOR.createFromParcel(data);
            }
            this.searchCardEx(arg0, arg1, arg2);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setIsCheckLrc: {
            data.enforceInterface(DESCRIPTOR);
            // Any nonzero int is taken as true, matching the 1 or 0 written by
            // Proxy.setIsCheckLrc.
            boolean arg0 = data.readInt() != 0;
            this.setIsCheckLrc(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_stopSearch: {
            data.enforceInterface(DESCRIPTOR);
            this.stopSearch();
            reply.writeNoException();
            return true;
         }
         default:
            // Codes outside this switch go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements MagCardReader {
         /**
          * This is static, shared by all Proxy instances and exposed through Stub.getDefaultImpl.
          */
         public static MagCardReader sDefaultImpl;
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

         public void searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Sends the listener's binder, or null. The service rebuilds the listener from this
               // binder with OnSearchMagCardListener.Stub.asInterface.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               data.writeInt(timeout);
               // A false result from transact means the call was not handled. It then runs on the
               // fallback when one is set, and otherwise goes on to readException.
               if (!this.mRemote.transact(Stub.TRANSACTION_searchCard, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().searchCard(listener, timeout);
                  return;
               }
               reply.readException();
            } finally {
               // Both parcels are recycled in finally, which covers the early return and any
               // thrown exception.
               reply.recycle();
               data.recycle();
            }
         }

         public void searchCardEx(OnSearchMagCardListener listener, int timeout, Bundle params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               data.writeInt(timeout);
               // Writes a presence flag before the Bundle, 1 then its contents or just 0 for null.
               // onTransact reads the flag first.
               if (params != null) {
                  data.writeInt(1);
                  params.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_searchCardEx, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().searchCardEx(listener, timeout, params);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void setIsCheckLrc(boolean checkLrc) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The boolean is written as 1 or 0, since onTransact reads it back with readInt.
               data.writeInt(checkLrc ? 1 : 0);
               if (!this.mRemote.transact(Stub.TRANSACTION_setIsCheckLrc, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setIsCheckLrc(checkLrc);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void stopSearch() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_stopSearch, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().stopSearch();
                  return;
               }
               // Rethrows any exception the service wrote into the reply in place of success.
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
   public static class Default implements MagCardReader {
      public IBinder asBinder() {
         return null;
      }

      public void searchCard(OnSearchMagCardListener listener, int timeout) throws RemoteException {
      }

      public void searchCardEx(OnSearchMagCardListener listener, int timeout, Bundle params) throws RemoteException {
      }

      public void setIsCheckLrc(boolean checkLrc) throws RemoteException {
      }

      /**
       * Does nothing, like every method of Default, so stopping a search that was never started
       * has no effect here.
       */
      public void stopSearch() throws RemoteException {
      }
   }
}
