/*
 * Defines a binder callback, getActiveLog(type, LogObject[]), in the standard AIDL shape so log
 * records can be delivered across processes. Stub is the receiving side: onTransact checks the
 * interface token, reads an int and then a typed LogObject array, and calls the implementer's
 * getActiveLog. Proxy is the sending side and writes the token, int and array in that same order
 * before transacting. asInterface returns the local object when the binder lives in this process
 * and otherwise wraps it in a Proxy. Default does nothing.
 */
package com.dorsaza.upos.sdk.atm.cashservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dorsaza.upos.sdk.atm.cashservice.bean.LogObject;

public interface OnActiveLogListener extends IInterface {

   /* Local-side IPC implementation stub class. */
   public static abstract class Stub extends Binder implements OnActiveLogListener {
      private static final String DESCRIPTOR = "com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener";
      /**
       * Proxy sends this code and onTransact switches on it. If the two sides disagree, the call
       * falls through to Binder's default handling.
       */
      static final int TRANSACTION_getActiveLog = (IBinder.FIRST_CALL_TRANSACTION + 0);
      
      /** Construct the stub at attach it to the interface. */
      public Stub() {
        this.attachInterface(this, DESCRIPTOR);
      }
      
      /**
       * Cast an IBinder object into an OnActiveLogListener interface,
       * generating a proxy if needed.
       */
      public static OnActiveLogListener asInterface(IBinder obj) {
        if ((obj == null)) {
          return null;
        }
        // queryLocalInterface finds the stub only when it was attached in this process, so
        // same-process callers skip parceling entirely.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof OnActiveLogListener))) {
          return ((OnActiveLogListener)iin);
        }
        return new OnActiveLogListener.Stub.Proxy(obj);
      }
      
      @Override
     public IBinder asBinder() {
        return this;
      }
      
      @Override
     public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        // Answers a remote query for the descriptor, which lets the caller identify which
        // interface this binder implements.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getActiveLog: {
          // Throws SecurityException if the token that Proxy wrote first does not equal
          // DESCRIPTOR.
          data.enforceInterface(DESCRIPTOR);
          final int _arg0 = data.readInt();
          // createTypedArray yields null when the sender wrote a null array, so getActiveLog
          // implementations can receive a null logArray.
          final LogObject[] _arg1 = data.createTypedArray(LogObject.CREATOR);
          this.getActiveLog(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
      }
      
      /**
       * At most one default can be set: any call after a non-null default is set throws, even with
       * null. A first call with null returns false and leaves the default unset.
       */
      public static boolean setDefaultImpl(OnActiveLogListener defaultImpl){
        if(Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
        }
        if (defaultImpl != null) {
            Proxy.sDefaultImpl = defaultImpl;
            return true;
        }
        return false;
      }
      
      
      public static OnActiveLogListener getDefaultImpl(){
          return Proxy.sDefaultImpl;
      }
      /** The proxy to the implementation of this interface in another process. */
      private static class Proxy implements OnActiveLogListener  {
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
        public void getActiveLog(int type, LogObject[] logArray) throws android.os.RemoteException  {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(type);
            _data.writeTypedArray(logArray, 0);
            // Flags 0 make this a blocking two-way call. transact returns false only when the
            // remote does not handle the code, and only then is the default implementation called
            // instead.
            boolean _status = remote.transact(Stub.TRANSACTION_getActiveLog, _data, _reply,0);
            if (!_status && OnActiveLogListener.Stub.getDefaultImpl() != null) {
              OnActiveLogListener.Stub.getDefaultImpl().getActiveLog(type,logArray);
              return;
            }
            // Rethrows any exception the Stub side recorded in the reply. After a normal return
            // Stub writes no exception, so nothing is thrown.
            _reply.readException();
          }
          finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
          }
        }
        public static OnActiveLogListener sDefaultImpl;
      }
    }
    
   /**
    * Returns a null binder and ignores every call, so it can serve as a setDefaultImpl fallback
    * with no remote behind it.
    */
   public static class Default implements OnActiveLogListener {

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void getActiveLog(int type, LogObject[] logArray) throws RemoteException {
    }
    
   }
   public void getActiveLog(int type, LogObject[] logArray) throws android.os.RemoteException;
}
