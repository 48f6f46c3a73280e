/*
 * Sends a beep request, a single int mode, from a client to the beeper service over Binder. Proxy
 * writes the interface token and the mode into a Parcel and calls transact with TRANSACTION_beep.
 * Stub.onTransact checks the token, reads the mode, calls the service's beep and replies with only
 * the exception header. asInterface returns either the in-process object or a Proxy. A fallback
 * set through setDefaultImpl takes calls the remote does not handle.
 */
package com.dorsaza.upos.uapi.device.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The terminal's beeper; the mode is BeeperModeEnum.toInt().
 */
public interface Beeper extends IInterface {
   void beep(int mode) throws RemoteException;

   public abstract static class Stub extends Binder implements Beeper {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.beeper.Beeper";
      /**
       * The only method code here; any other code goes to Binder's default handling.
       */
      static final int TRANSACTION_beep = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static Beeper asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof Beeper) {
            return (Beeper) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(Beeper impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static Beeper getDefaultImpl() {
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
         case TRANSACTION_beep: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // The mode reaches beep exactly as the client passed it; nothing here checks its
            // range.
            this.beep(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements Beeper {
         /**
          * One fallback shared by all Beeper proxies in the process.
          */
         public static Beeper sDefaultImpl;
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

         public void beep(int mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(mode);
               // Flags 0 makes the client wait until the service's beep returns. A false result
               // with a fallback set runs the fallback's beep instead, and the reply is not read.
               if (!this.mRemote.transact(Stub.TRANSACTION_beep, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().beep(mode);
                  return;
               }
               // Rethrows an exception the service wrote into the reply; with none, the call
               // simply returns.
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
   public static class Default implements Beeper {
      public IBinder asBinder() {
         return null;
      }

      /**
       * No-op, so an installed Default silently drops beeps the remote did not handle.
       */
      public void beep(int mode) throws RemoteException {
      }
   }
}
