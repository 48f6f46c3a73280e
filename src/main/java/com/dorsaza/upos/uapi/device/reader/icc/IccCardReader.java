/*
 * Declares the IC card reader calls and carries them between processes over Binder. A caller wraps
 * the service's IBinder with Stub.asInterface. When the service is in another process, each Proxy
 * method writes the interface token and its arguments into a Parcel, sends it under a fixed
 * transaction code, and then reads back any exception and result. On the service side,
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the
 * implementing method. The write order in Proxy and the read order in onTransact must stay
 * matched, or each side misreads the other's data.
 */
package com.dorsaza.upos.uapi.device.reader.icc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * One IC card slot: 1 to 3 contact slots, 4 to 6 PSAM slots, 7 the contactless reader.
 */
public interface IccCardReader extends IInterface {
   /**
    * Returns nothing, so any card found can only be reported through the listener. The listener
    * crosses as a binder that the service can call back.
    */
   void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException;

   void stopSearch() throws RemoteException;

   boolean setupReaderConfig(Bundle config) throws RemoteException;

   boolean isCardExists() throws RemoteException;

   public abstract static class Stub extends Binder implements IccCardReader {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.reader.icc.IccCardReader";
      /**
       * Each code must be the same in Proxy's transact calls and in the onTransact switch, so
       * changing one means rebuilding both sides together.
       */
      static final int TRANSACTION_searchCard = 1;
      static final int TRANSACTION_stopSearch = 2;
      static final int TRANSACTION_setupReaderConfig = 3;
      static final int TRANSACTION_isCardExists = 4;

      public Stub() {
         // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find
         // it, so callers in the same process skip parceling entirely.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static IccCardReader asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof IccCardReader) {
            return (IccCardReader) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Sets a fallback that Proxy methods use only when transact returns false. The check for an
       * existing value comes first, so any second call throws, even with null. A null argument
       * returns false and leaves the fallback unset.
       */
      public static boolean setDefaultImpl(IccCardReader impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static IccCardReader getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers a query for the descriptor without reading a token, since this request carries
         // none.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_searchCard: {
            // The token check is the first read, so the argument reads that follow start at the
            // right position in the parcel.
            data.enforceInterface(DESCRIPTOR);
            // A null binder from the caller becomes a null listener, because asInterface returns
            // null for null.
            OnSearchIccCardListener arg0 = OnSearchIccCardListener.Stub.asInterface(data.readStrongBinder());
            int arg1 = data.readInt();
            String[] arg2 = data.createStringArray();
            this.searchCard(arg0, arg1, arg2);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_stopSearch: {
            data.enforceInterface(DESCRIPTOR);
            this.stopSearch();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setupReaderConfig: {
            data.enforceInterface(DESCRIPTOR);
            // A presence flag comes before the Bundle: 0 means null, and any other value means a
            // parcelled Bundle follows. Proxy writes 1 or 0.
            Bundle arg0 = null;
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            boolean result = this.setupReaderConfig(arg0);
            reply.writeNoException();
            // The boolean crosses as an int, 1 for true and 0 for false, and Proxy reads any
            // nonzero value as true.
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_isCardExists: {
            data.enforceInterface(DESCRIPTOR);
            boolean result = this.isCardExists();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         default:
            // Codes not listed here fall to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements IccCardReader {
         /**
          * This is static, so one fallback is shared by every Proxy instance and read through
          * Stub.getDefaultImpl.
          */
         public static IccCardReader sDefaultImpl;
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

         public void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               data.writeInt(timeout);
               data.writeStringArray(cardTypes);
               // When transact returns false and a fallback is set, the call runs on the fallback
               // with the same arguments. Otherwise the code goes on to readException, which
               // rethrows any exception the service wrote.
               if (!this.mRemote.transact(Stub.TRANSACTION_searchCard, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().searchCard(listener, timeout, cardTypes);
                  return;
               }
               reply.readException();
            } finally {
               // Both parcels are recycled in finally, so this also runs on the early return and
               // when an exception is thrown.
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
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public boolean setupReaderConfig(Bundle config) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // The result is assigned only after readException succeeds. If that throws, no value
            // is returned and the exception propagates.
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (config != null) {
                  data.writeInt(1);
                  config.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_setupReaderConfig, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // Returning from inside the try block still runs the finally block, so the
                  // parcels are recycled on this path too.
                  return Stub.getDefaultImpl().setupReaderConfig(config);
               }
               reply.readException();
               // The reply holds the exception header followed by the int written by onTransact,
               // in that order.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean isCardExists() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_isCardExists, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().isCardExists();
               }
               reply.readException();
               result = reply.readInt() != 0;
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
   public static class Default implements IccCardReader {
      public IBinder asBinder() {
         return null;
      }

      public void searchCard(OnSearchIccCardListener listener, int timeout, String[] cardTypes) throws RemoteException {
      }

      public void stopSearch() throws RemoteException {
      }

      public boolean setupReaderConfig(Bundle config) throws RemoteException {
         return false;
      }

      public boolean isCardExists() throws RemoteException {
         return false;
      }
   }
}
