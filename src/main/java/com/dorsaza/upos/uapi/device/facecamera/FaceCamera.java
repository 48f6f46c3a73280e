/*
 * Lets a client configure the face-detection camera, start detection with a callback and stop it,
 * each call returning an int code read from the reply. The Proxy flattens the arguments into a
 * Parcel: a Bundle goes in behind a 1/0 presence flag, a listener goes in as a binder handle, and
 * stopFaceDetect sends only the interface token. Stub.onTransact reads them back in the same
 * order, calls the service's implementation and writes the exception header followed by the
 * result. Detection results reach the client through OnDetectedListener.onDetected, not through
 * these return values.
 */
package com.dorsaza.upos.uapi.device.facecamera;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The face-detection camera; every call answers a result code.
 */
public interface FaceCamera extends IInterface {
   /**
    * A null params is sent as flag 0 and reaches the service as null, not as an empty Bundle.
    */
   int initCamera(Bundle params) throws RemoteException;

   int startFaceDetect(OnDetectedListener listener) throws RemoteException;

   int stopFaceDetect() throws RemoteException;

   public abstract static class Stub extends Binder implements FaceCamera {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.facecamera.FaceCamera";
      /**
       * Each code selects one method in transact and onTransact; client and service must agree on
       * all three.
       */
      static final int TRANSACTION_initCamera = 1;
      static final int TRANSACTION_startFaceDetect = 2;
      static final int TRANSACTION_stopFaceDetect = 3;

      public Stub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static FaceCamera asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof FaceCamera) {
            return (FaceCamera) localInterface;
         }
         return new Proxy(binder);
      }

      public static boolean setDefaultImpl(FaceCamera impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static FaceCamera getDefaultImpl() {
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
         case TRANSACTION_initCamera: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // Reads the flag the Proxy wrote: 0 leaves arg0 null, and any other value means a
            // Bundle follows and is rebuilt from the parcel.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            int result = this.initCamera(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_startFaceDetect: {
            data.enforceInterface(DESCRIPTOR);
            // The listener binder is wrapped so the service can call onDetected back into the
            // client; a null binder gives a null listener.
            OnDetectedListener arg0 = OnDetectedListener.Stub.asInterface(data.readStrongBinder());
            int result = this.startFaceDetect(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_stopFaceDetect: {
            data.enforceInterface(DESCRIPTOR);
            // No arguments follow the token; the reply is the exception header plus the result.
            int result = this.stopFaceDetect();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements FaceCamera {
         /**
          * One fallback shared by all FaceCamera proxies in the process.
          */
         public static FaceCamera sDefaultImpl;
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

         public int initCamera(Bundle params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Writes 1 and then the Bundle's contents; for null params only 0 is written, which
               // the Stub turns back into null.
               if (params != null) {
                  data.writeInt(1);
                  params.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // On a false transact with a fallback set, the fallback gets the caller's own
               // Bundle object rather than a parcelled copy.
               if (!this.mRemote.transact(Stub.TRANSACTION_initCamera, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().initCamera(params);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int startFaceDetect(OnDetectedListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Sends the listener's binder so detection callbacks can reach this process; null
               // is sent as a null binder.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_startFaceDetect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().startFaceDetect(listener);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int stopFaceDetect() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The same fallback rule as the other calls; without a fallback, the reply is read
               // as usual.
               if (!this.mRemote.transact(Stub.TRANSACTION_stopFaceDetect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().stopFaceDetect();
               }
               reply.readException();
               result = reply.readInt();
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
   public static class Default implements FaceCamera {
      public IBinder asBinder() {
         return null;
      }

      /**
       * Default answers 0 for each call; what 0 means is set by the service, not here.
       */
      public int initCamera(Bundle params) throws RemoteException {
         return 0;
      }

      public int startFaceDetect(OnDetectedListener listener) throws RemoteException {
         return 0;
      }

      public int stopFaceDetect() throws RemoteException {
         return 0;
      }
   }
}
