/*
 * Defines a binder callback, showResult(result, errorMsg, CASSETTEINFO[]), in the standard AIDL
 * shape so a dispense outcome can be returned across processes. Proxy writes the interface token,
 * an int, a string and a typed CASSETTEINFO array, then transacts. Stub's onTransact checks the
 * token, reads the values in that order and calls the implementer's showResult. asInterface
 * chooses a local object or a Proxy depending on where the binder lives. Default is a no-op
 * implementation.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

public interface OnCashDispenseListener extends IInterface {

   /* Local-side IPC implementation stub class. */
   public static abstract class Stub extends Binder implements OnCashDispenseListener {
      /**
       * Proxy writes this string as the interface token and Stub enforces it, so both sides of a
       * call must be built from this same interface.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener";
      static final int TRANSACTION_showResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

      /** Construct the stub at attach it to the interface. */
      public Stub() {
        this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Cast an IBinder object into an OnCashDispenseListener interface,
       * generating a proxy if needed.
       */
      public static OnCashDispenseListener asInterface(IBinder obj) {
        // A null binder yields a null listener rather than a Proxy around null.
        if ((obj == null)) {
          return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof OnCashDispenseListener))) {
          return ((OnCashDispenseListener)iin);
        }
        return new OnCashDispenseListener.Stub.Proxy(obj);
      }

      @Override
     public IBinder asBinder() {
        return this;
      }

      @Override
     public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_showResult: {
          // enforceInterface throws SecurityException when the parcel's token is not DESCRIPTOR,
          // so mismatched callers never reach showResult.
          data.enforceInterface(DESCRIPTOR);
          final int _arg0 = data.readInt();
          // readString returns null if the sender wrote a null errorMsg. The cassette array
          // likewise arrives as null when none was sent.
          final String _arg1 = data.readString();
          final CASSETTEINFO[] _arg2 = data.createTypedArray(CASSETTEINFO.CREATOR);
          this.showResult(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
      }

      /**
       * Throws once a default is already set, regardless of the argument. With no default set, a
       * null argument returns false and changes nothing.
       */
      public static boolean setDefaultImpl(OnCashDispenseListener defaultImpl){
          if(Proxy.sDefaultImpl != null) {
              throw new IllegalStateException("setDefaultImpl() called twice");
          }
          if (defaultImpl != null) {
              Proxy.sDefaultImpl = defaultImpl;
              return true;
          }
          return false;
      }

      public static OnCashDispenseListener getDefaultImpl(){
          return Proxy.sDefaultImpl;
      }

      /** The proxy to the implementation of this interface in another process.*/
      private static class Proxy implements OnCashDispenseListener  {
        private IBinder remote;

        Proxy(IBinder remote) {
          this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
          return remote;
        }

        public String getInterfaceDescriptor() {
          return DESCRIPTOR;
        }

        @Override
        public void showResult(int result, String errorMsg, CASSETTEINFO[] cassetteINFOs)
                throws android.os.RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(result);
            _data.writeString(errorMsg);
            // Flag 0 writes each CASSETTEINFO with plain parceling. The array must match the
            // reading order in onTransact, so it goes after result and errorMsg.
            _data.writeTypedArray(cassetteINFOs, 0);
            boolean _status = remote.transact(Stub.TRANSACTION_showResult, _data,
                _reply, 0);
            // When the remote does not handle the code, a registered default receives the same
            // three arguments and readException is skipped.
            if (!_status && OnCashDispenseListener.Stub.getDefaultImpl() != null) {
              OnCashDispenseListener.Stub.getDefaultImpl().showResult(result,errorMsg,cassetteINFOs);
              return;
            }
            _reply.readException();
          }

          finally {
            // Recycled in finally so the pooled parcels are returned whether transact succeeds or
            // throws.
            _reply.recycle();
            _data.recycle();
          }
        }
        public static OnCashDispenseListener sDefaultImpl;
      }
   }

   /**
    * Has no public modifier, but a class nested in an interface is implicitly public and static,
    * so it is declared the same way as the other listeners' Default classes.
    */
   class Default implements OnCashDispenseListener {

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void showResult(int result, String errorMsg, CASSETTEINFO[] cassetteINFOs) throws RemoteException {
    }
   }
   public void showResult(int result, String errorMsg, CASSETTEINFO[] cassetteINFOs)
      throws android.os.RemoteException;
}
