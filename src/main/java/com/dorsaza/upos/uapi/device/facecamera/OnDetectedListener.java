/*
 * Delivers detection results from the face-camera service back to the client that passed this
 * listener to FaceCamera.startFaceDetect. The client subclasses Stub. The service calls onDetected
 * through a Proxy, which writes a presence flag and then the result Bundle. Stub.onTransact
 * rebuilds the Bundle, or null, and calls the client's handler. Only the exception header travels
 * back, and the service's call waits for the handler to return because transact uses flags 0.
 */
package com.dorsaza.upos.uapi.device.facecamera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback handed to FaceCamera.startFaceDetect; the Bundle holds what was detected.
 */
public interface OnDetectedListener extends IInterface {
   /**
    * result can arrive as null when the caller passed null, so a handler should check it before
    * reading keys.
    */
   void onDetected(Bundle result) throws RemoteException;

   public abstract static class Stub extends Binder implements OnDetectedListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.facecamera.OnDetectedListener";
      static final int TRANSACTION_onDetected = 1;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnDetectedListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof OnDetectedListener) {
            return (OnDetectedListener) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(OnDetectedListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnDetectedListener getDefaultImpl() {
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
         case TRANSACTION_onDetected: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // Flag 0 leaves arg0 null; any other value means the Bundle's contents follow in the
            // parcel.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            this.onDetected(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements OnDetectedListener {
         /**
          * One fallback shared by all OnDetectedListener proxies in the process, on the side that
          * delivers results.
          */
         public static OnDetectedListener sDefaultImpl;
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

         public void onDetected(Bundle result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // For example, a null result writes only 0 and arrives as null; a non-null one
               // writes 1 followed by its contents.
               if (result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // When the client's binder did not handle the code and a fallback is set, the
               // fallback gets the original Bundle and the reply is skipped.
               if (!this.mRemote.transact(Stub.TRANSACTION_onDetected, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onDetected(result);
                  return;
               }
               // Rethrows, on the service's side, an exception reported in the reply.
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
   public static class Default implements OnDetectedListener {
      public IBinder asBinder() {
         return null;
      }

      /**
       * No-op, so results passed to an installed Default are dropped.
       */
      public void onDetected(Bundle result) throws RemoteException {
      }
   }
}
