/*
 * Exposes the service's log recorder over Binder through four calls without arguments: three
 * answer an int result code and getLogFilePath answers a String. Proxy sends just the interface
 * token under the call's code and reads the reply as a no-exception header followed by the result.
 * Stub.onTransact dispatches on the same codes, runs the local method and writes the header and
 * the result in that order. A process-wide default set through setDefaultImpl takes any call whose
 * transact returns false, and Default supplies a no-op implementation.
 */
package com.dorsaza.upos.uapi.device.logrecorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service's log recorder; open, close and status answer result codes.
 */
public interface LogRecorder extends IInterface {
   int openRecorder() throws RemoteException;

   int closeRecorder() throws RemoteException;

   int getStatus() throws RemoteException;

   String getLogFilePath() throws RemoteException;

   public abstract static class Stub extends Binder implements LogRecorder {
      /**
       * Checked by enforceInterface against the token Proxy writes first, so both sides must use
       * this exact string.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.logrecorder.LogRecorder";
      /**
       * Codes 1 to 4 pair each Proxy method with its onTransact case; changing one side alone
       * sends calls to the wrong method.
       */
      static final int TRANSACTION_openRecorder = 1;
      static final int TRANSACTION_closeRecorder = 2;
      static final int TRANSACTION_getStatus = 3;
      static final int TRANSACTION_getLogFilePath = 4;

      public Stub() {
         // Registers this object under DESCRIPTOR so that asInterface, called in the same process,
         // returns it instead of wrapping its binder in a Proxy.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static LogRecorder asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof LogRecorder) {
            return (LogRecorder) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The first non-null impl is stored and true returned, and null with nothing stored returns
       * false. Any call after a default is stored throws IllegalStateException, because that check
       * runs before the null check.
       */
      public static boolean setDefaultImpl(LogRecorder impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static LogRecorder getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            // Answers a descriptor query with DESCRIPTOR; this case reads no token from data.
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_openRecorder: {
            data.enforceInterface(DESCRIPTOR);
            int result = this.openRecorder();
            // The no-exception header goes before the result because Proxy calls readException
            // first and readInt after it; swapping the two writes would make the Proxy misread the
            // reply.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_closeRecorder: {
            data.enforceInterface(DESCRIPTOR);
            int result = this.closeRecorder();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getStatus: {
            data.enforceInterface(DESCRIPTOR);
            int result = this.getStatus();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getLogFilePath: {
            data.enforceInterface(DESCRIPTOR);
            String result = this.getLogFilePath();
            reply.writeNoException();
            // writeString carries a null path as null, so a caller can get null back from
            // getLogFilePath.
            reply.writeString(result);
            return true;
         }
         default:
            // Codes this Stub does not handle fall through to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements LogRecorder {
         /**
          * Static, so one default is shared by every Proxy of this interface in the process; it is
          * set only through Stub.setDefaultImpl.
          */
         public static LogRecorder sDefaultImpl;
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

         public int openRecorder() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // With flags 0 the call waits for the reply. If transact returns false and a
               // default is set, the result comes from the default instead and the reply is never
               // read; the finally block still runs.
               if (!this.mRemote.transact(Stub.TRANSACTION_openRecorder, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().openRecorder();
               }
               // Throws the exception the service recorded in place of the no-exception header, so
               // result is read only after a successful call.
               reply.readException();
               result = reply.readInt();
            } finally {
               // Recycling in finally returns both Parcels to the pool on every path, including
               // the early default return and a thrown exception.
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int closeRecorder() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_closeRecorder, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().closeRecorder();
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int getStatus() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getStatus, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getStatus();
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public String getLogFilePath() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getLogFilePath, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getLogFilePath();
               }
               reply.readException();
               // readString gives null when the service wrote a null path.
               result = reply.readString();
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
   public static class Default implements LogRecorder {
      public IBinder asBinder() {
         return null;
      }

      public int openRecorder() throws RemoteException {
         return 0;
      }

      public int closeRecorder() throws RemoteException {
         return 0;
      }

      public int getStatus() throws RemoteException {
         return 0;
      }

      public String getLogFilePath() throws RemoteException {
         return null;
      }
   }
}
