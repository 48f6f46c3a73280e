/*
 * Defines a binder interface to an industry card slot with the client and server glue that carries
 * its four calls across processes. Stub.asInterface gives a caller either the local object or a
 * Proxy. The Proxy writes the interface token and arguments into a Parcel and calls transact with
 * a fixed code. Stub.onTransact on the service side reads them back in the same order, invokes the
 * implementation and writes an exception marker and the result. The atr buffer and the
 * IndustryCardCmd come back filled, copied into the caller's own objects.
 */
package com.dorsaza.upos.uapi.card.industry;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * An industry card in a reader; exchangeIndustryCardCmd fills the command's response fields.
 */
public interface IndustryCardHandler extends IInterface {
   /**
    * Only the buffer's length is sent, -1 for null, and the remote bytes are copied back into atr.
    */
   boolean setPowerOn(byte[] atr) throws RemoteException;

   void setPowerOff() throws RemoteException;

   String getCardType() throws RemoteException;

   int exchangeIndustryCardCmd(IndustryCardCmd cmd) throws RemoteException;

   public abstract static class Stub extends Binder implements IndustryCardHandler {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.industry.IndustryCardHandler";
      /**
       * Codes shared by Proxy and onTransact; each must map to the same method and argument order
       * in both processes.
       */
      static final int TRANSACTION_setPowerOn = 1;
      static final int TRANSACTION_setPowerOff = 2;
      static final int TRANSACTION_getCardType = 3;
      static final int TRANSACTION_exchangeIndustryCardCmd = 4;

      public Stub() {
         // Registers this object under DESCRIPTOR so queryLocalInterface finds it and same-process
         // callers skip parcelling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static IndustryCardHandler asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof IndustryCardHandler) {
            return (IndustryCardHandler) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Sets the fallback that every Proxy in this process uses when transact reports an unhandled
       * code. A second call throws, even with null; a first call with null leaves it unset and
       * returns false.
       */
      public static boolean setDefaultImpl(IndustryCardHandler impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static IndustryCardHandler getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Handles each incoming call. Every method case checks the token with enforceInterface
       * before reading arguments, then writes writeNoException ahead of the results, which the
       * proxy reads in the same order.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_setPowerOn: {
            data.enforceInterface(DESCRIPTOR);
            // Only the length of the caller's buffer arrives, -1 for null; a 20-byte buffer gives
            // a zero-filled new byte[20] here, which the implementation fills and which is written
            // back whole.
            int arg0Length = data.readInt();
            byte[] arg0 = arg0Length < 0 ? null : new byte[arg0Length];
            boolean result = this.setPowerOn(arg0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            reply.writeByteArray(arg0);
            return true;
         }
         case TRANSACTION_setPowerOff: {
            data.enforceInterface(DESCRIPTOR);
            this.setPowerOff();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_getCardType: {
            data.enforceInterface(DESCRIPTOR);
            // May be null; writeString and readString carry null through.
            String result = this.getCardType();
            reply.writeNoException();
            reply.writeString(result);
            return true;
         }
         case TRANSACTION_exchangeIndustryCardCmd: {
            data.enforceInterface(DESCRIPTOR);
            IndustryCardCmd arg0 = null;
            // Flag 0 means the caller passed null, and the implementation then receives null.
            if (data.readInt() != 0) {
               arg0 = IndustryCardCmd.CREATOR.createFromParcel(data);
            }
            int result = this.exchangeIndustryCardCmd(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            // Sending the command back lets the proxy refresh the caller's object; the 0 flag for
            // a null command stops the proxy from reading one.
            if (arg0 != null) {
               reply.writeInt(1);
               arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client side of the binder; each method takes two pooled Parcels and recycles them in
       * finally, so they are returned even when transact throws or the call goes to the fallback.
       */
      private static class Proxy implements IndustryCardHandler {
         /**
          * Static, shared by all Proxy objects of this interface; set only through
          * Stub.setDefaultImpl.
          */
         public static IndustryCardHandler sDefaultImpl;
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

         public boolean setPowerOn(byte[] atr) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (atr == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(atr.length);
               }
               // A false transact means the remote did not take the code; with a registered
               // fallback the call goes there and the reply is not read.
               if (!this.mRemote.transact(Stub.TRANSACTION_setPowerOn, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setPowerOn(atr);
               }
               // Raises any exception written by the service before the result and buffer are
               // read.
               reply.readException();
               result = reply.readInt() != 0;
               // Copies the service's bytes into atr in place; the stub writes back an array of
               // exactly the length sent, so the sizes match.
               reply.readByteArray(atr);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void setPowerOff() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Flags 0 make the call synchronous, so even this void call waits and rethrows a
               // service exception through readException.
               if (!this.mRemote.transact(Stub.TRANSACTION_setPowerOff, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setPowerOff();
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public String getCardType() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getCardType, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getCardType();
               }
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         /**
          * Sends the whole command and, when the reply flag is nonzero, overwrites every field of
          * cmd with the service's copy, so the caller reads dataOut and the status words from cmd
          * itself. The flag is 0 only when cmd was null, so readFromParcel is never reached on
          * null.
          */
         public int exchangeIndustryCardCmd(IndustryCardCmd cmd) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (cmd != null) {
                  data.writeInt(1);
                  cmd.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_exchangeIndustryCardCmd, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().exchangeIndustryCardCmd(cmd);
               }
               reply.readException();
               result = reply.readInt();
               if (reply.readInt() != 0) {
                  cmd.readFromParcel(reply);
               }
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
   public static class Default implements IndustryCardHandler {
      public IBinder asBinder() {
         // Null because this object is not a binder.
         return null;
      }

      public boolean setPowerOn(byte[] atr) throws RemoteException {
         return false;
      }

      public void setPowerOff() throws RemoteException {
      }

      public String getCardType() throws RemoteException {
         return null;
      }

      public int exchangeIndustryCardCmd(IndustryCardCmd cmd) throws RemoteException {
         return 0;
      }
   }
}
