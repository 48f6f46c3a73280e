/*
 * Carries the callbacks of an EMV card process between processes over Android's Binder. The
 * service holds an OnEmvProcessListener that is either the caller's own Stub object or a Proxy.
 * The Proxy packs each call into a Parcel and sends it to the Stub in the listener's process.
 * Stub.onTransact reads the transaction code, checks the interface token, unpacks the arguments in
 * the exact order the Proxy wrote them and calls the matching method. Proxy and Stub share
 * DESCRIPTOR and the ten transaction codes, and a process-wide default set through
 * Stub.setDefaultImpl takes calls the remote side does not handle.
 */
package com.dorsaza.upos.uapi.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callbacks of an EMV process; each request is answered through the matching
 * EmvHandler.onSet...Response call, and onFinish ends the process.
 */
public interface OnEmvProcessListener extends IInterface {
   /**
    * A null appNameList arrives as null, because writeStringList marks a null list and
    * createStringArrayList rebuilds it as null. isFirstSelect crosses as an int, 1 for true and 0
    * for false.
    */
   void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException;

   void onConfirmCardNo(String cardNo) throws RemoteException;

   /**
    * leftTimes passes through unchanged as an int. The Proxy sends the boolean as 1 or 0, and the
    * Stub reads any non-zero int as true.
    */
   void onCardHolderInputPin(boolean isOnlineTrans, int leftTimes) throws RemoteException;

   void onPinPress(byte keyCode) throws RemoteException;

   void onCertVerify(String certType, String certNo) throws RemoteException;

   /**
    * onlineData may be null. The Proxy sends a leading int, 0 for null or 1 followed by the
    * Bundle, and the Stub turns a 0 back into null.
    */
   void onOnlineProc(Bundle onlineData) throws RemoteException;

   /**
    * retCode travels before the optional Bundle, so a peer must read the int first and then the
    * 1/0 presence marker.
    */
   void onFinish(int retCode, Bundle resultData) throws RemoteException;

   void onSetAIDParameter(String aid) throws RemoteException;

   void onSetCAPubkey(String rid, int index, int algType) throws RemoteException;

   void onTRiskManage(String pan, String panSn) throws RemoteException;

   /**
    * The listener's owner subclasses Stub and implements the ten callbacks. Because Stub is a
    * Binder, its instance can be handed to the service, which reaches it directly in the same
    * process or through a Proxy from another process.
    */
   public abstract static class Stub extends Binder implements OnEmvProcessListener {
      /**
       * Every Proxy call writes this token first, and every handled transaction except
       * INTERFACE_TRANSACTION checks it with enforceInterface. Both ends must therefore hold the
       * same string, or the call throws SecurityException.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.OnEmvProcessListener";
      /**
       * These codes are the only thing that names a method on the wire. The Proxy sends them and
       * onTransact switches on them, so renumbering one side without the other sends calls to the
       * wrong method with misread arguments.
       */
      static final int TRANSACTION_onSelApp = 1;
      static final int TRANSACTION_onConfirmCardNo = 2;
      static final int TRANSACTION_onCardHolderInputPin = 3;
      static final int TRANSACTION_onPinPress = 4;
      static final int TRANSACTION_onCertVerify = 5;
      static final int TRANSACTION_onOnlineProc = 6;
      static final int TRANSACTION_onFinish = 7;
      static final int TRANSACTION_onSetAIDParameter = 8;
      static final int TRANSACTION_onSetCAPubkey = 9;
      static final int TRANSACTION_onTRiskManage = 10;

      public Stub() {
         // Registers this object under DESCRIPTOR so that queryLocalInterface on the same binder
         // returns it. asInterface relies on this to skip parceling for callers in the same
         // process.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static OnEmvProcessListener asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         // The instanceof check stops a local object of another type, registered under this
         // descriptor, from being cast. Such a binder falls through to a Proxy instead.
         if (localInterface != null && localInterface instanceof OnEmvProcessListener) {
            return (OnEmvProcessListener) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Sets the fallback once per process. The first non-null impl is stored and the call returns
       * true. A null impl with nothing stored returns false and stores nothing. Any call after an
       * impl is stored throws IllegalStateException, even with null.
       */
      public static boolean setDefaultImpl(OnEmvProcessListener impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static OnEmvProcessListener getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Runs in the listener's process for each incoming call and returns true for every code it
       * handles. Unknown codes go to Binder.onTransact, which returns false for codes it does not
       * know, and that false becomes the result of the caller's transact.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers an interface query with DESCRIPTOR and, unlike the other cases, does no token
         // check.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_onSelApp: {
            data.enforceInterface(DESCRIPTOR);
            List<String> arg0 = data.createStringArrayList();
            // Any non-zero int is true, matching the 1 or 0 the Proxy writes.
            boolean arg1 = data.readInt() != 0;
            this.onSelApp(arg0, arg1);
            // The no-exception header is what the Proxy's readException consumes before it treats
            // the call as successful.
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onConfirmCardNo: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            this.onConfirmCardNo(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onCardHolderInputPin: {
            data.enforceInterface(DESCRIPTOR);
            boolean arg0 = data.readInt() != 0;
            int arg1 = data.readInt();
            this.onCardHolderInputPin(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onPinPress: {
            data.enforceInterface(DESCRIPTOR);
            byte arg0 = data.readByte();
            this.onPinPress(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onCertVerify: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            String arg1 = data.readString();
            this.onCertVerify(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onOnlineProc: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // A 0 marker leaves the Bundle null. A 1 means the Bundle's contents follow in the
            // same data parcel.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            this.onOnlineProc(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onFinish: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            Bundle arg1 = null;
            if (data.readInt() != 0) {
               arg1 = Bundle.CREATOR.createFromParcel(data);
            }
            this.onFinish(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetAIDParameter: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            this.onSetAIDParameter(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetCAPubkey: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            this.onSetCAPubkey(arg0, arg1, arg2);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onTRiskManage: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            String arg1 = data.readString();
            this.onTRiskManage(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         default:
            // Codes outside 1 to 10, other than INTERFACE_TRANSACTION, are handed to Binder.
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Stands in for a listener that lives in another process. Each method obtains two pooled
       * parcels, writes the token and its arguments, sends a blocking transaction with flags 0 and
       * then checks the reply for an exception.
       */
      private static class Proxy implements OnEmvProcessListener {
         /**
          * Shared by every Proxy of this interface in the process and set only through
          * Stub.setDefaultImpl. It receives a call only when transact returns false.
          */
         public static OnEmvProcessListener sDefaultImpl;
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

         public void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Arguments are written in the order onTransact reads them: the list first, then
               // the boolean as an int.
               data.writeStringList(appNameList);
               data.writeInt(isFirstSelect ? 1 : 0);
               // transact returns false when the remote onTransact does not handle the code. If a
               // default is set, the call is then repeated on it with the original arguments and
               // the reply is not read. With no default set, the method goes on to readException
               // as usual.
               if (!this.mRemote.transact(Stub.TRANSACTION_onSelApp, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSelApp(appNameList, isFirstSelect);
                  return;
               }
               // Rethrows, in this process, an exception the remote side recorded in the reply. A
               // normal reply holds only the no-exception header.
               reply.readException();
            } finally {
               // The finally block returns both parcels to the pool on every path, including the
               // early return after the default call and a RemoteException from transact.
               reply.recycle();
               data.recycle();
            }
         }

         public void onConfirmCardNo(String cardNo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(cardNo);
               if (!this.mRemote.transact(Stub.TRANSACTION_onConfirmCardNo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onConfirmCardNo(cardNo);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onCardHolderInputPin(boolean isOnlineTrans, int leftTimes) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(isOnlineTrans ? 1 : 0);
               data.writeInt(leftTimes);
               if (!this.mRemote.transact(Stub.TRANSACTION_onCardHolderInputPin, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onCardHolderInputPin(isOnlineTrans, leftTimes);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onPinPress(byte keyCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeByte(keyCode);
               if (!this.mRemote.transact(Stub.TRANSACTION_onPinPress, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onPinPress(keyCode);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onCertVerify(String certType, String certNo) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(certType);
               data.writeString(certNo);
               if (!this.mRemote.transact(Stub.TRANSACTION_onCertVerify, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onCertVerify(certType, certNo);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onOnlineProc(Bundle onlineData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Presence marker: 1 followed by the Bundle's contents, or a lone 0 when onlineData
               // is null, so the Stub can tell the two cases apart.
               if (onlineData != null) {
                  data.writeInt(1);
                  onlineData.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_onOnlineProc, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onOnlineProc(onlineData);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onFinish(int retCode, Bundle resultData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // retCode goes first, then the 1/0 marker and the optional Bundle, matching the
               // order the onFinish case reads in onTransact.
               data.writeInt(retCode);
               if (resultData != null) {
                  data.writeInt(1);
                  resultData.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_onFinish, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onFinish(retCode, resultData);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetAIDParameter(String aid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(aid);
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetAIDParameter, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetAIDParameter(aid);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetCAPubkey(String rid, int index, int algType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(rid);
               data.writeInt(index);
               data.writeInt(algType);
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetCAPubkey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetCAPubkey(rid, index, algType);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onTRiskManage(String pan, String panSn) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(pan);
               data.writeString(panSn);
               if (!this.mRemote.transact(Stub.TRANSACTION_onTRiskManage, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onTRiskManage(pan, panSn);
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
   public static class Default implements OnEmvProcessListener {
      public IBinder asBinder() {
         return null;
      }

      /**
       * Passing a Default to Stub.setDefaultImpl makes any call whose transaction the remote side
       * does not handle return without effect.
       */
      public void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException {
      }

      public void onConfirmCardNo(String cardNo) throws RemoteException {
      }

      public void onCardHolderInputPin(boolean isOnlineTrans, int leftTimes) throws RemoteException {
      }

      public void onPinPress(byte keyCode) throws RemoteException {
      }

      public void onCertVerify(String certType, String certNo) throws RemoteException {
      }

      public void onOnlineProc(Bundle onlineData) throws RemoteException {
      }

      public void onFinish(int retCode, Bundle resultData) throws RemoteException {
      }

      public void onSetAIDParameter(String aid) throws RemoteException {
      }

      public void onSetCAPubkey(String rid, int index, int algType) throws RemoteException {
      }

      public void onTRiskManage(String pan, String panSn) throws RemoteException {
      }
   }
}
