/*
 * Binder plumbing for a listener interface that declares no calls beyond asBinder. Its Stub
 * answers only the interface-descriptor query and passes every other code to Binder's default
 * handling, while its Proxy just holds the remote binder. WiFiProbeService sends a listener as a
 * strong binder and rebuilds it on the far side through Stub.asInterface.
 */
package com.dorsaza.upos.uapi.device.wifiprobe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to WiFiProbeService.closeWifiStaProbeInfo.
 */
public interface OnSwitchListener extends IInterface {
   public abstract static class Stub extends Binder implements OnSwitchListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.wifiprobe.OnSwitchListener";

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnSwitchListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         // An object in this process that registered the descriptor is returned as is. A binder
         // from elsewhere gets a new Proxy on each call.
         if (localInterface != null && localInterface instanceof OnSwitchListener) {
            return (OnSwitchListener) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(OnSwitchListener impl) {
         // The fallback lives in one static shared by all proxies and can be set only once. A
         // second call throws, and a null first argument returns false.
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnSwitchListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Replies with the descriptor so a remote caller can ask which interface this binder
         // carries.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnSwitchListener {
         public static OnSwitchListener sDefaultImpl;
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
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnSwitchListener {
      public IBinder asBinder() {
         return null;
      }
   }
}
