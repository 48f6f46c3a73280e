/*
 * Binder callback that hands one Bundle of device status values to a listener, in the same process
 * or another one. The Proxy writes the interface token, then either a 1 followed by the Bundle or
 * a lone 0 for null. onTransact reads that flag to decide whether a Bundle follows, so a null sent
 * arrives as null. A fallback set once through setDefaultImpl is shared by every Proxy and takes
 * the call when transact returns false.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of IATMDevice_Service.Get_DevStatus with the device status as string values.
 */
public interface OnDevStatusListener extends IInterface {
   void showResult(Bundle statusInfo) throws RemoteException;

   public abstract static class Stub extends Binder implements OnDevStatusListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener";
      /**
       * Shared by Proxy.showResult and onTransact; changing it on one side alone breaks the call.
       */
      static final int TRANSACTION_showResult = 1;

      public Stub() {
         // Lets asInterface in the same process find this object, so local callers skip parceling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnDevStatusListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnDevStatusListener) {
            return (OnDevStatusListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Throws on any call once a default is set, null included; before that, a null argument
       * returns false.
       */
      public static boolean setDefaultImpl(OnDevStatusListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnDevStatusListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers the framework's descriptor query with this interface's name.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_showResult: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // A 0 flag means the caller passed null. Reading a Bundle anyway would consume bytes
            // that were never written.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            this.showResult(arg0);
            // Tells the Proxy's readException that showResult returned without throwing.
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnDevStatusListener {
         /**
          * Static, so a single fallback serves every Proxy of this interface in the process.
          */
         public static OnDevStatusListener sDefaultImpl;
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

         public void showResult(Bundle statusInfo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // This must mirror the flag read in onTransact, with 1 and then the Bundle, or 0
               // alone for null.
               if (statusInfo != null) {
                  data.writeInt(1);
                  statusInfo.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The call waits for the reply. The fallback runs only if transact returns false
               // and a default exists.
               if (!this.mRemote.transact(Stub.TRANSACTION_showResult, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().showResult(statusInfo);
                  return;
               }
               reply.readException();
            } finally {
               // Both parcels are recycled on every path, including the fallback return and
               // exceptions.
               reply.recycle();
               data.recycle();
            }
         }
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements OnDevStatusListener {
      public IBinder asBinder() {
         return null;
      }

      public void showResult(Bundle statusInfo) throws RemoteException {
      }
   }
}
