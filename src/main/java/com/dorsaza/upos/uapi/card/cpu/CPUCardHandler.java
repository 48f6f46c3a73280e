/*
 * Defines a binder interface to a CPU card slot and the glue that carries its calls between
 * processes. A client wraps the service's IBinder with Stub.asInterface. Proxy writes the
 * interface token and the arguments into a Parcel and calls transact with a fixed code; the remote
 * Stub.onTransact reads them in the same order, calls the implementation and writes an exception
 * marker and the result, which Proxy reads back. The ATR buffers and the APDUCmd are copied back
 * into the caller's own objects. An optional fallback, stored statically, takes over when transact
 * reports a code unhandled.
 */
package com.dorsaza.upos.uapi.card.cpu;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * A CPU (or PSAM) card in a reader. setPowerOn and activeAtr fill the caller's buffer with the
 * ATR; exchangeAPDUCmd fills the command's response fields.
 */
public interface CPUCardHandler extends IInterface {
   /**
    * Only the length of atr crosses to the remote side, -1 for null; the remote fills an empty
    * array of that length and its bytes are copied back into atr.
    */
   boolean setPowerOn(byte[] atr) throws RemoteException;

   boolean active() throws RemoteException;

   boolean activeAtr(byte[] atr) throws RemoteException;

   /**
    * Returns the remote int result; the APDUCmd is sent whole and comes back whole, replacing all
    * its fields, dataIn included.
    */
   int exchangeAPDUCmd(APDUCmd apdu) throws RemoteException;

   void halt() throws RemoteException;

   void setPowerOff() throws RemoteException;

   /**
    * Server side of the binder; an instance is its own IBinder, as asBinder returns this.
    */
   public abstract static class Stub extends Binder implements CPUCardHandler {
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.card.cpu.CPUCardHandler";
      /**
       * Codes that onTransact switches on; both processes must agree on each code and on the
       * argument order behind it.
       */
      static final int TRANSACTION_setPowerOn = 1;
      static final int TRANSACTION_active = 2;
      static final int TRANSACTION_activeAtr = 3;
      static final int TRANSACTION_exchangeAPDUCmd = 4;
      static final int TRANSACTION_halt = 5;
      static final int TRANSACTION_setPowerOff = 6;

      public Stub() {
         // attachInterface lets queryLocalInterface find this object, so asInterface in the same
         // process returns it directly with no parcelling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static CPUCardHandler asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof CPUCardHandler) {
            return (CPUCardHandler) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Sets the fallback shared by every Proxy of this interface in the process. It can be set
       * only once: a second call throws even when it passes null, and null on the first call
       * leaves it unset and returns false.
       */
      public static boolean setDefaultImpl(CPUCardHandler impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static CPUCardHandler getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Runs on the service side for each incoming call and returns true when the code was
       * handled. Each method case checks the token the proxy wrote, then writes writeNoException
       * ahead of the results, so the proxy's readException finds the marker first.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers a descriptor query without a token check.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_setPowerOn: {
            data.enforceInterface(DESCRIPTOR);
            // The proxy sends only the buffer length. Example: a 33-byte atr buffer yields new
            // byte[33] here, zero-filled, which the implementation fills and which goes back as 33
            // bytes in the reply; -1 gives null.
            int arg0Length = data.readInt();
            byte[] arg0 = arg0Length < 0 ? null : new byte[arg0Length];
            boolean result = this.setPowerOn(arg0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            reply.writeByteArray(arg0);
            return true;
         }
         case TRANSACTION_active: {
            data.enforceInterface(DESCRIPTOR);
            boolean result = this.active();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_activeAtr: {
            data.enforceInterface(DESCRIPTOR);
            int arg0Length = data.readInt();
            byte[] arg0 = arg0Length < 0 ? null : new byte[arg0Length];
            boolean result = this.activeAtr(arg0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            reply.writeByteArray(arg0);
            return true;
         }
         case TRANSACTION_exchangeAPDUCmd: {
            data.enforceInterface(DESCRIPTOR);
            // A leading int flag says whether a command follows; 0 means the caller passed null
            // and the implementation receives null.
            APDUCmd arg0 = null;
            if (data.readInt() != 0) {
               arg0 = APDUCmd.CREATOR.createFromParcel(data);
            }
            int result = this.exchangeAPDUCmd(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            // The updated command is written after the result so the proxy can refresh the
            // caller's object; the 0 flag for a null command tells the proxy to skip that read.
            if (arg0 != null) {
               reply.writeInt(1);
               arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_halt: {
            data.enforceInterface(DESCRIPTOR);
            this.halt();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setPowerOff: {
            data.enforceInterface(DESCRIPTOR);
            this.setPowerOff();
            reply.writeNoException();
            return true;
         }
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client side: each call takes two Parcels from the pool and recycles them in finally, so
       * they are returned on exceptions and on the early return to the fallback too.
       */
      private static class Proxy implements CPUCardHandler {
         /**
          * Static, so one fallback serves all proxies of this interface in the process; written
          * only through Stub.setDefaultImpl.
          */
         public static CPUCardHandler sDefaultImpl;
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
               // transact returns false when the remote did not handle the code; only then, and
               // only with a registered fallback, is the call handed to it instead of reading the
               // reply.
               if (!this.mRemote.transact(Stub.TRANSACTION_setPowerOn, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setPowerOn(atr);
               }
               // Rethrows any exception the remote wrote, before the result is read; the reply
               // order is exception marker, result, then buffer.
               reply.readException();
               result = reply.readInt() != 0;
               // Copies the remote bytes into atr in place; the stub writes back an array of
               // exactly the length sent, so the sizes agree.
               reply.readByteArray(atr);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean active() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_active, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().active();
               }
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean activeAtr(byte[] atr) throws RemoteException {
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
               if (!this.mRemote.transact(Stub.TRANSACTION_activeAtr, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().activeAtr(atr);
               }
               reply.readException();
               result = reply.readInt() != 0;
               reply.readByteArray(atr);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         /**
          * Sends the whole command behind a presence flag. The reply's second flag is nonzero only
          * when the stub received a command, so readFromParcel runs only for a non-null apdu and
          * then overwrites every field of the caller's apdu with the remote copy.
          */
         public int exchangeAPDUCmd(APDUCmd apdu) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (apdu != null) {
                  data.writeInt(1);
                  apdu.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_exchangeAPDUCmd, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().exchangeAPDUCmd(apdu);
               }
               reply.readException();
               result = reply.readInt();
               if (reply.readInt() != 0) {
                  apdu.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         /**
          * Flags 0 make transact synchronous, so even this void call waits for the reply and a
          * remote exception surfaces through readException.
          */
         public void halt() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_halt, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().halt();
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void setPowerOff() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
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
      }
   }

   /**
    * Does nothing and answers 0, false or null; asBinder is null.
    */
   public static class Default implements CPUCardHandler {
      /**
       * Null because this object is not backed by any binder.
       */
      public IBinder asBinder() {
         return null;
      }

      public boolean setPowerOn(byte[] atr) throws RemoteException {
         return false;
      }

      public boolean active() throws RemoteException {
         return false;
      }

      public boolean activeAtr(byte[] atr) throws RemoteException {
         return false;
      }

      public int exchangeAPDUCmd(APDUCmd apdu) throws RemoteException {
         return 0;
      }

      public void halt() throws RemoteException {
      }

      public void setPowerOff() throws RemoteException {
      }
   }
}
