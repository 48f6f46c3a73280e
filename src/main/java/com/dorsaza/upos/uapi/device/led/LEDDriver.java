/*
 * Carries setLed calls for the terminal's indicator lights over Binder. A client wraps the
 * service's IBinder with Stub.asInterface and calls setLed. Proxy writes the light and the on/off
 * state into a Parcel and sends them under TRANSACTION_setLed. The service's Stub.onTransact reads
 * them back in the same order and calls its own setLed. Default is a no-op implementation, and
 * setDefaultImpl installs a single fallback, shared by every Proxy of this interface, that takes
 * the call when transact returns false.
 */
package com.dorsaza.upos.uapi.device.led;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The terminal's indicator lights; the light is LightModeEnum.toInt().
 */
public interface LEDDriver extends IInterface {
   void setLed(int light, boolean on) throws RemoteException;

   public abstract static class Stub extends Binder implements LEDDriver {
      /**
       * Written first into every request by writeInterfaceToken and checked by enforceInterface on
       * arrival, so Proxy and Stub must carry this exact string.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.led.LEDDriver";
      static final int TRANSACTION_setLed = 1;

      public Stub() {
         // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object,
         // so a caller in the same process calls it directly with no Parcel.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static LEDDriver asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof LEDDriver) {
            return (LEDDriver) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Allows one default per process. Once one is stored, any further call throws, even with
       * null, because the stored value is checked first; a first call with null stores nothing and
       * returns false.
       */
      public static boolean setDefaultImpl(LEDDriver impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static LEDDriver getDefaultImpl() {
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
         case TRANSACTION_setLed: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // Proxy sends the flag as 1 or 0, and any non-zero int reads as true; setLed(3, true)
            // arrives as the ints 3 and 1.
            boolean arg1 = data.readInt() != 0;
            this.setLed(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements LEDDriver {
         public static LEDDriver sDefaultImpl;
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

         public void setLed(int light, boolean on) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(light);
               data.writeInt(on ? 1 : 0);
               // With flags 0 the call blocks until the service replies. If transact returns false
               // and a default is set, the default gets the original arguments and the early
               // return skips readException; the finally block still recycles both Parcels.
               if (!this.mRemote.transact(Stub.TRANSACTION_setLed, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setLed(light, on);
                  return;
               }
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
   public static class Default implements LEDDriver {
      public IBinder asBinder() {
         return null;
      }

      public void setLed(int light, boolean on) throws RemoteException {
      }
   }
}
