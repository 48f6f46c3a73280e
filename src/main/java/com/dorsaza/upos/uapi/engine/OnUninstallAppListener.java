/*
 * Carries the result code of an app uninstall across a Binder. Proxy.onUninstallAppResult writes
 * the interface token and the one int under transaction code 1. Stub.onTransact checks the token,
 * reads the int and calls the receiver's onUninstallAppResult. If transact answers false and a
 * default implementation was registered through setDefaultImpl, the proxy delivers the code to
 * that default instead.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to DeviceServiceEngine.uninstallApp; the service reports the result code.
 */
public interface OnUninstallAppListener extends IInterface {
   void onUninstallAppResult(int retCode) throws RemoteException;

   public abstract static class Stub extends Binder implements OnUninstallAppListener {
      /**
       * The token each proxy writes first and each stub verifies; it must match on both sides.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.OnUninstallAppListener";
      static final int TRANSACTION_onUninstallAppResult = 1;

      public Stub() {
         // Lets asInterface in the same process find this object and return it without a proxy.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnUninstallAppListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnUninstallAppListener) {
            return (OnUninstallAppListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The default is a single static slot in Proxy shared by every proxy; a second non-null
       * registration throws, and a null one returns false without setting anything.
       */
      public static boolean setDefaultImpl(OnUninstallAppListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnUninstallAppListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Framework query for the interface name; the reply holds only the descriptor.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_onUninstallAppResult: {
            // A caller whose token differs gets a SecurityException, and the listener is not
            // called.
            data.enforceInterface(DESCRIPTOR);
            // The only payload is the int the proxy wrote right after the token.
            int arg0 = data.readInt();
            this.onUninstallAppResult(arg0);
            // Signals success to the proxy's readException; a throw from the listener propagates
            // out of onTransact instead.
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnUninstallAppListener {
         public static OnUninstallAppListener sDefaultImpl;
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

         public void onUninstallAppResult(int retCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(retCode);
               // The default is consulted only when the remote side reported it did not handle
               // this code, not when it threw.
               if (!this.mRemote.transact(Stub.TRANSACTION_onUninstallAppResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onUninstallAppResult(retCode);
                  return;
               }
               // Rethrows on this side any exception the remote side wrote into the reply.
               reply.readException();
            } finally {
               // Both parcels are recycled in finally, including on the early return through the
               // default implementation.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnUninstallAppListener {
      public IBinder asBinder() {
         return null;
      }

      public void onUninstallAppResult(int retCode) throws RemoteException {
      }
   }
}
