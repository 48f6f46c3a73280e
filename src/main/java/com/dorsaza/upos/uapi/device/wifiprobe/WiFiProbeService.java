/*
 * Lets a client in one process ask a service in another to run closeWifiStaProbeInfo and hands
 * over a listener. The Proxy writes the descriptor token and the listener's binder. The Stub's
 * onTransact checks the token, turns the binder back into an OnSwitchListener with
 * OnSwitchListener.Stub.asInterface and calls the implementation's method. A static fallback
 * shared by all proxies takes the call when the transaction returns false.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Wi-Fi station probe.
 */
public interface WiFiProbeService extends IInterface {
   /**
    * The listener travels as a binder reference rather than as parceled data, so the service
    * receives a handle back to the caller's object. Null is allowed.
    */
   void closeWifiStaProbeInfo(OnSwitchListener listener) throws RemoteException;

   public abstract static class Stub extends Binder implements WiFiProbeService {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.wifiprobe.WiFiProbeService";
      static final int TRANSACTION_closeWifiStaProbeInfo = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static WiFiProbeService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof WiFiProbeService) {
            return (WiFiProbeService) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Only the first non-null fallback is kept. Any later call throws, and null returns false
       * while no fallback is set.
       */
      public static boolean setDefaultImpl(WiFiProbeService impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static WiFiProbeService getDefaultImpl() {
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
         case TRANSACTION_closeWifiStaProbeInfo: {
            data.enforceInterface(DESCRIPTOR);
            // A null binder comes out as a null listener. A binder from this same process comes
            // back as the caller's own object rather than a Proxy.
            OnSwitchListener arg0 = OnSwitchListener.Stub.asInterface(data.readStrongBinder());
            this.closeWifiStaProbeInfo(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements WiFiProbeService {
         public static WiFiProbeService sDefaultImpl;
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

         public void closeWifiStaProbeInfo(OnSwitchListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               // On a false return with a fallback set, the listener goes to the fallback
               // unchanged and readException is skipped.
               if (!this.mRemote.transact(Stub.TRANSACTION_closeWifiStaProbeInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().closeWifiStaProbeInfo(listener);
                  return;
               }
               reply.readException();
            } finally {
               // Recycled on every exit, including the fallback return.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements WiFiProbeService {
      public IBinder asBinder() {
         return null;
      }

      public void closeWifiStaProbeInfo(OnSwitchListener listener) throws RemoteException {
      }
   }
}
