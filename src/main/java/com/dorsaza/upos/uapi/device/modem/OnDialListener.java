/*
 * Carries the dial result from the modem service back to the client over Binder. The client passes
 * a Stub subclass to ModemDriver.connect. When service and client run in different processes, the
 * service holds a Proxy, whose onConnectResult writes the code into a Parcel and sends it under
 * TRANSACTION_onConnectResult to the client's Stub.onTransact. That Stub reads the code and calls
 * the client's onConnectResult. Default is a no-op listener, and setDefaultImpl sets the fallback
 * Proxy uses when transact returns false.
 */
package com.dorsaza.upos.uapi.device.modem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to ModemDriver.connect with the dial result (0 on connect).
 */
public interface OnDialListener extends IInterface {
   void onConnectResult(int retCode) throws RemoteException;

   public abstract static class Stub extends Binder implements OnDialListener {
      /**
       * Both ends must use this string, because Proxy writes it first and enforceInterface checks
       * it.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.modem.OnDialListener";
      static final int TRANSACTION_onConnectResult = 1;

      public Stub() {
         // Registering under DESCRIPTOR lets asInterface, called from ModemDriver's Stub, return
         // this object itself when the listener lives in the service's own process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnDialListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnDialListener) {
            return (OnDialListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Only one default can be stored, and after that every call throws, null included. A first
       * call with null returns false and stores nothing.
       */
      public static boolean setDefaultImpl(OnDialListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnDialListener getDefaultImpl() {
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
         case TRANSACTION_onConnectResult: {
            data.enforceInterface(DESCRIPTOR);
            // retCode is passed on exactly as received; this layer gives no meaning to any value.
            int arg0 = data.readInt();
            this.onConnectResult(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnDialListener {
         public static OnDialListener sDefaultImpl;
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

         public void onConnectResult(int retCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(retCode);
               // With flags 0 this is a blocking call, so the service thread reporting the result
               // waits until the client's onConnectResult returns. If transact returns false and a
               // default is set, the default receives retCode instead.
               if (!this.mRemote.transact(Stub.TRANSACTION_onConnectResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onConnectResult(retCode);
                  return;
               }
               reply.readException();
            } finally {
               // Both Parcels go back to the pool on every path, including the early default
               // return.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnDialListener {
      public IBinder asBinder() {
         return null;
      }

      public void onConnectResult(int retCode) throws RemoteException {
      }
   }
}
