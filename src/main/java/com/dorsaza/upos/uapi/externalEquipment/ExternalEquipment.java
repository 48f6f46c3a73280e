/*
 * Lets a client ask the equipment service to show the signature screen and gets back an int at
 * once. The signature itself arrives later through the given OnSignatureListener.
 * Proxy.showExScreenSignature writes the token, a 1 or 0 flag followed by the params Bundle when
 * present, then the listener's binder, and reads the int from the reply. Stub.onTransact reads
 * these back in the same order, turns the binder back into a listener through
 * OnSignatureListener.Stub.asInterface and writes the int after the no-exception marker. When
 * transact answers false and a default was registered, the proxy returns that default's answer
 * instead.
 */
package com.dorsaza.upos.uapi.externalEquipment;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Equipment attached to the terminal, such as the customer screen that takes a signature.
 */
public interface ExternalEquipment extends IInterface {
   int showExScreenSignature(Bundle params, OnSignatureListener listener) throws RemoteException;

   public abstract static class Stub extends Binder implements ExternalEquipment {
      /**
       * Written first by every proxy and checked by onTransact; both processes must agree on it.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment";
      static final int TRANSACTION_showExScreenSignature = 1;

      public Stub() {
         // Makes queryLocalInterface return this object, so an in-process caller talks to it
         // without parcelling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static ExternalEquipment asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof ExternalEquipment) {
            return (ExternalEquipment) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * One default for all proxies, kept in the static Proxy.sDefaultImpl; registering twice
       * throws, and registering null returns false.
       */
      public static boolean setDefaultImpl(ExternalEquipment impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static ExternalEquipment getDefaultImpl() {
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
         case TRANSACTION_showExScreenSignature: {
            // Rejects the call with a SecurityException when the caller wrote a different token.
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // A 0 flag stands for a null params Bundle, so arg0 stays null and the parcel moves
            // straight on to the binder.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            // If the listener lives in this process, asInterface returns the original object;
            // otherwise it returns a proxy that calls back across the Binder. A null binder gives
            // a null listener, as when the client passed null.
            OnSignatureListener arg1 = OnSignatureListener.Stub.asInterface(data.readStrongBinder());
            int result = this.showExScreenSignature(arg0, arg1);
            reply.writeNoException();
            // The int follows the no-exception marker, matching the proxy's readException then
            // readInt.
            reply.writeInt(result);
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements ExternalEquipment {
         public static ExternalEquipment sDefaultImpl;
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

         public int showExScreenSignature(Bundle params, OnSignatureListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (params != null) {
                  data.writeInt(1);
                  params.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // The listener goes as a strong binder so the service can call back later; null is
               // written as a null binder.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               // Falls back to the default only when the remote side did not handle the code; its
               // return value then replaces the remote answer.
               if (!this.mRemote.transact(Stub.TRANSACTION_showExScreenSignature, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().showExScreenSignature(params, listener);
               }
               reply.readException();
               // Read only after readException, so a remote exception is rethrown here before any
               // result is taken.
               result = reply.readInt();
            } finally {
               // Recycling in finally covers the early return through the default as well.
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
   public static class Default implements ExternalEquipment {
      public IBinder asBinder() {
         return null;
      }

      public int showExScreenSignature(Bundle params, OnSignatureListener listener) throws RemoteException {
         // Answers 0 without showing anything and never calls the listener.
         return 0;
      }
   }
}
