/*
 * Defines a Binder interface through which a client drives a scanner: configure it with a Bundle,
 * start a scan with a timeout and a callback listener, and stop it. Stub is the receiving side: it
 * decodes each incoming Parcel by transaction code and calls the abstract methods, which a service
 * subclass supplies. Proxy is the calling side: it writes the interface token and arguments into a
 * Parcel, sends it through transact and reads the reply. Both sides must agree on the descriptor,
 * the transaction codes and the order of fields in each Parcel.
 */
package com.dorsaza.upos.uapi.device.scanner;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InnerScanner extends IInterface {
   void initScanner(Bundle params) throws RemoteException;

   int startScan(int timeout, OnScannedListener listener) throws RemoteException;

   void stopScan() throws RemoteException;

   public abstract static class Stub extends Binder implements InnerScanner {
      /**
       * Every Proxy call writes this as the interface token, and enforceInterface checks it on
       * receipt, so a Parcel meant for another interface is rejected.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.scanner.InnerScanner";
      /**
       * Transaction codes shared by Stub and Proxy; changing one side without the other sends a
       * call to the wrong method.
       */
      static final int TRANSACTION_initScanner = 1;
      static final int TRANSACTION_startScan = 2;
      static final int TRANSACTION_stopScan = 3;

      /**
       * Registering this object under the descriptor lets queryLocalInterface find it, which is
       * how asInterface detects a caller in the same process.
       */
      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder. If the object lives in this process, it returns the object
       * itself so calls skip marshalling. Otherwise it returns a Proxy that sends each call across
       * the binder.
       */
      public static InnerScanner asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return localInterface != null && localInterface instanceof InnerScanner ? (InnerScanner)localInterface : new InnerScanner.Stub.Proxy(binder);
         }
      }

      /**
       * Sets the process-wide fallback that every Proxy uses when transact returns false. A null
       * impl leaves it unset and returns false, and a second call after one has succeeded throws.
       */
      public static boolean setDefaultImpl(InnerScanner impl) {
         if (Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Stub.Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static InnerScanner getDefaultImpl() {
         return Stub.Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         Bundle params = null;
         if (code != INTERFACE_TRANSACTION) {
            switch(code) {
            case TRANSACTION_initScanner:
               data.enforceInterface(DESCRIPTOR);
               if (data.readInt() != 0) {
                  params = Bundle.CREATOR.createFromParcel(data);
               }

               this.initScanner(params);
               reply.writeNoException();
               return true;
            case TRANSACTION_startScan:
               data.enforceInterface(DESCRIPTOR);
               // The listener arrives as a raw binder, and asInterface wraps it so the
               // implementation's onScanResult calls travel back to the caller. A null binder,
               // sent when the caller passed no listener, yields a null listener.
               int result = this.startScan(data.readInt(), OnScannedListener.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_stopScan:
               data.enforceInterface(DESCRIPTOR);
               this.stopScan();
               reply.writeNoException();
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // INTERFACE_TRANSACTION asks which interface this binder serves, and the reply is only
            // the descriptor.
            reply.writeString(DESCRIPTOR);
            return true;
         }
      }

      private static class Proxy implements InnerScanner {
         /**
          * Static, so all Proxy instances of this interface share one fallback.
          */
         public static InnerScanner sDefaultImpl;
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

         public void initScanner(Bundle params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // A leading 1 or 0 flags whether a Bundle follows, which is how onTransact tells a
               // null params from an empty Bundle.
               if (params != null) {
                  data.writeInt(1);
                  params.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // transact returns false when the remote does not handle the code. Only then, and
               // only if a fallback is set, does the call go to the default implementation instead
               // of reading a reply.
               if (!this.mRemote.transact(Stub.TRANSACTION_initScanner, data, reply, 0) && InnerScanner.Stub.getDefaultImpl() != null) {
                  InnerScanner.Stub.getDefaultImpl().initScanner(params);
                  return;
               }

               // Rethrows any exception the remote wrote in place of writeNoException. On success
               // it consumes that header, so the next read starts at the payload.
               reply.readException();
            } finally {
               // Both Parcels go back to the pool on every path, including the early fallback
               // return and a thrown exception.
               reply.recycle();
               data.recycle();
            }

         }

         public int startScan(int timeout, OnScannedListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(timeout);
               IBinder listenerBinder;
               if (listener != null) {
                  listenerBinder = listener.asBinder();
               } else {
                  listenerBinder = null;
               }

               data.writeStrongBinder(listenerBinder);
               if (!this.mRemote.transact(Stub.TRANSACTION_startScan, data, reply, 0) && InnerScanner.Stub.getDefaultImpl() != null) {
                  result = InnerScanner.Stub.getDefaultImpl().startScan(timeout, listener);
                  return result;
               }

               reply.readException();
               // The int result follows the exception header, matching the writeNoException then
               // writeInt order in onTransact.
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public void stopScan() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_stopScan, data, reply, 0) && InnerScanner.Stub.getDefaultImpl() != null) {
                  InnerScanner.Stub.getDefaultImpl().stopScan();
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
    * Does nothing and returns 0 from startScan; asBinder gives null because no binder backs it.
    */
   public static class Default implements InnerScanner {
      public IBinder asBinder() {
         return null;
      }

      public void initScanner(Bundle params) throws RemoteException {
      }

      public int startScan(int timeout, OnScannedListener listener) throws RemoteException {
         return 0;
      }

      public void stopScan() throws RemoteException {
      }
   }
}
