/*
 * Defines a binder callback, status(errorCode, status), in the standard AIDL shape so alarm
 * outcomes can be reported across processes. On the calling side, Proxy writes the interface token
 * and the two ints and transacts. On the receiving side, Stub's onTransact checks the token, reads
 * the ints back and calls the implementer's status. asInterface returns a local implementation
 * directly when the binder is in this process and otherwise wraps it in a Proxy. Default is a
 * no-op implementation.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnAlarmListerner extends IInterface {

   /* Local-side IPC implementation stub class. */
   public static abstract class Stub extends Binder implements OnAlarmListerner {
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner";
      /**
       * The only method code this interface defines. Codes other than this one and
       * INTERFACE_TRANSACTION are passed to Binder.onTransact.
       */
      static final int TRANSACTION_status = (IBinder.FIRST_CALL_TRANSACTION + 0);

      /** Construct the stub at attach it to the interface.*/
      public Stub() {
        this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Cast an IBinder object into an OnAlarmListerner interface,
       * generating a proxy if needed.
       */
      public static OnAlarmListerner asInterface(IBinder obj) {
        if ((obj == null)) {
          return null;
        }
        // A binder from another process returns null here, which is what makes asInterface build a
        // Proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof OnAlarmListerner))) {
          return ((OnAlarmListerner)iin);
        }
        return new OnAlarmListerner.Stub.Proxy(obj);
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
        case TRANSACTION_status: {
          data.enforceInterface(DESCRIPTOR);
          // errorCode is read first and status second, the same order Proxy writes them. Both are
          // plain ints, so swapping the order on one side would silently exchange the values
          // rather than fail.
          final int _arg0 = data.readInt();
          final int _arg1 = data.readInt();
          this.status(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
      }

      /**
       * Stores a process-wide fallback in Proxy.sDefaultImpl. It can be set once only, and any
       * later call throws IllegalStateException.
       */
      public static boolean setDefaultImpl(OnAlarmListerner defaultImpl){
          if(Proxy.sDefaultImpl != null) {
              throw new IllegalStateException("setDefaultImpl() called twice");
          }
          if (defaultImpl != null) {
              Proxy.sDefaultImpl = defaultImpl;
              return true;
          }
          return false;
      }


      public static OnAlarmListerner getDefaultImpl(){
          return Proxy.sDefaultImpl;
      }
      /** The proxy to the implementation of this interface in another process. */
      private static class Proxy implements OnAlarmListerner  {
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
        public void status(int errorCode, int status) throws android.os.RemoteException  {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(errorCode);
            _data.writeInt(status);
            // _status holds whether transact handled the code; it is not the status argument being
            // sent.
            boolean _status = remote.transact(Stub.TRANSACTION_status, _data,
                _reply, 0);
            // The fallback is used only when the remote reports the code as unhandled and a
            // default has been registered. Otherwise readException decides the outcome.
            if (!_status && OnAlarmListerner.Stub.getDefaultImpl() != null) {
              OnAlarmListerner.Stub.getDefaultImpl().status(errorCode, status);
              return;
            }
            _reply.readException();
          }
          finally {
            // Both parcels come from Parcel.obtain and are recycled on every path, including when
            // an exception is thrown.
            _reply.recycle();
            _data.recycle();
          }
        }
        public static OnAlarmListerner sDefaultImpl;
      }
   }

   /**
    * Ignores status calls and returns a null binder, so it holds no remote connection.
    */
   public static class Default implements OnAlarmListerner {

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void status(int errorCode, int status) throws RemoteException {
    }
   }
   public void status(int errorCode, int status) throws android.os.RemoteException;
}
