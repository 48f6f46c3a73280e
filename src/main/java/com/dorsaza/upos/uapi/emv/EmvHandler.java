/*
 * Carries EMV kernel calls over Android Binder between a client and a service that may live in
 * another process. A client wraps the service's IBinder with Stub.asInterface and gets either the
 * in-process object or a Proxy. Each Proxy method writes the interface token and its arguments
 * into a Parcel in a fixed order, sends it under a numeric transaction code, then reads back an
 * exception marker and any result. On the service side, Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the matching abstract method and writes the reply. Both
 * sides share DESCRIPTOR, the codes and the write/read order, so any change must be made on both
 * sides at once.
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
 * The EMV kernel: configuration, AID and CA key lists, TLV data and the transaction process.
 */
public interface EmvHandler extends IInterface {
   /**
    * The Bundle crosses as an int flag followed by its contents, so a null transData reaches the
    * service as null. The listener crosses as its binder object, and a null listener as a null
    * binder. No result comes back, but the Proxy still waits for the reply and rethrows any
    * exception the service reported.
    */
   void emvProcess(Bundle transData, OnEmvProcessListener listener) throws RemoteException;

   /**
    * The listener is written before channelType, while getEmvCardLog writes them in the opposite
    * order. Each onTransact case must read in exactly its own method's order.
    */
   void emvGetEcBalance(OnEmvProcessListener listener, int channelType) throws RemoteException;

   void getEmvCardLog(int channelType, OnEmvProcessListener listener) throws RemoteException;

   /**
    * Through a Proxy, the returned int is read from the reply only after the exception marker has
    * been checked.
    */
   int clearLog() throws RemoteException;

   /**
    * A null config is sent as flag 0 and arrives at the service as null, not as an empty Bundle.
    */
   int initTermConfig(Bundle config) throws RemoteException;

   /**
    * The list is written with writeTypedList. A null list is written as length -1 and comes back
    * from createTypedArrayList as null, while an empty list arrives as an empty list.
    */
   int setAidParaList(List<EmvAidPara> aidParaList) throws RemoteException;

   /**
    * Through a Proxy, the list is rebuilt element by element with EmvAidPara.CREATOR, so the
    * caller gets fresh objects parsed from the reply.
    */
   List<EmvAidPara> getAidParaList() throws RemoteException;

   /**
    * The list is parcelled the same way as setAidParaList, with each element written by EmvCapk
    * and read back through EmvCapk.CREATOR.
    */
   int setCAPKList(List<EmvCapk> capkList) throws RemoteException;

   List<EmvCapk> getCapkList() throws RemoteException;

   /**
    * Tag and value are written as two separate byte arrays, tag first. A null array crosses as
    * null.
    */
   int setTlv(byte[] tag, byte[] value) throws RemoteException;

   /**
    * The tag list is written as a byte array followed by the int source. The answer comes back as
    * one byte array, which is null if the service returned null.
    */
   byte[] getTlvs(byte[] tagList, int source) throws RemoteException;

   /**
    * The string is read with readString, so the caller may receive null.
    */
   String getRFErrorCode() throws RemoteException;

   void onSetSelAppResponse(int index) throws RemoteException;

   /**
    * Booleans in this interface cross the wire as int 1 or 0, and the reader treats any non-zero
    * int as true.
    */
   void onSetConfirmCardNoResponse(boolean confirmed) throws RemoteException;

   void onSetCertVerifyResponse(boolean verified) throws RemoteException;

   /**
    * retCode is written before the Bundle's null flag, and the reader must keep the same order.
    */
   void onSetOnlineProcResponse(int retCode, Bundle onlineResult) throws RemoteException;

   void onSetAIDParameterResponse(EmvAidPara aidPara) throws RemoteException;

   void onSetCAPubkeyResponse(EmvCapk capk) throws RemoteException;

   void onSetTRiskManageResponse(String riskResult) throws RemoteException;

   /**
    * Service-side base class: a service extends it, implements the interface methods, and hands
    * out this Binder. Incoming parcels are decoded by onTransact into calls on those methods.
    */
   public abstract static class Stub extends Binder implements EmvHandler {
      /**
       * The service checks that every Proxy call begins with this token via enforceInterface,
       * which throws SecurityException on a mismatch. The same string is also the key under which
       * the constructor registers the local object.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.emv.EmvHandler";
      /**
       * The codes run from 1 to 19 without gaps, starting at IBinder.FIRST_CALL_TRANSACTION. Proxy
       * sends them and onTransact switches on them, so renumbering one side alone sends calls to
       * the wrong method.
       */
      static final int TRANSACTION_emvProcess = 1;
      static final int TRANSACTION_emvGetEcBalance = 2;
      static final int TRANSACTION_getEmvCardLog = 3;
      static final int TRANSACTION_clearLog = 4;
      static final int TRANSACTION_initTermConfig = 5;
      static final int TRANSACTION_setAidParaList = 6;
      static final int TRANSACTION_getAidParaList = 7;
      static final int TRANSACTION_setCAPKList = 8;
      static final int TRANSACTION_getCapkList = 9;
      static final int TRANSACTION_setTlv = 10;
      static final int TRANSACTION_getTlvs = 11;
      static final int TRANSACTION_getRFErrorCode = 12;
      static final int TRANSACTION_onSetSelAppResponse = 13;
      static final int TRANSACTION_onSetConfirmCardNoResponse = 14;
      static final int TRANSACTION_onSetCertVerifyResponse = 15;
      static final int TRANSACTION_onSetOnlineProcResponse = 16;
      static final int TRANSACTION_onSetAIDParameterResponse = 17;
      static final int TRANSACTION_onSetCAPubkeyResponse = 18;
      static final int TRANSACTION_onSetTRiskManageResponse = 19;

      public Stub() {
         // Registering this object under DESCRIPTOR lets queryLocalInterface find it when the
         // binder is used in the same process. That is what allows asInterface to return the
         // object itself and skip parcelling.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static EmvHandler asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         // The instanceof check means an object registered under the same descriptor but of
         // another type is not returned. In that case the binder is wrapped in a Proxy instead.
         if (localInterface != null && localInterface instanceof EmvHandler) {
            return (EmvHandler) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Only the first non-null implementation is kept. For example, setDefaultImpl(a) returns
       * true, and a later setDefaultImpl(b) throws IllegalStateException. setDefaultImpl(null)
       * before any success returns false and leaves the slot empty, so a later call can still fill
       * it.
       */
      public static boolean setDefaultImpl(EmvHandler impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static EmvHandler getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * A Stub is its own Binder, so the object handed to clients is this instance.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case consumes the data parcel in the exact order the matching Proxy method wrote it.
       * Each case writes the no-exception marker before any result, because every Proxy call reads
       * that marker first.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Descriptor queries are answered before any token check, because such requests carry no
         // interface token.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_emvProcess: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // An int flag precedes the parcelable: 0 means the caller passed null, and any other
            // value means a Bundle follows.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            // The listener arrives as a raw binder and is turned back into an OnEmvProcessListener
            // before the call.
            OnEmvProcessListener arg1 = OnEmvProcessListener.Stub.asInterface(data.readStrongBinder());
            this.emvProcess(arg0, arg1);
            // Void methods still write the marker, because the Proxy's readException expects it in
            // every reply.
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_emvGetEcBalance: {
            data.enforceInterface(DESCRIPTOR);
            OnEmvProcessListener arg0 = OnEmvProcessListener.Stub.asInterface(data.readStrongBinder());
            int arg1 = data.readInt();
            this.emvGetEcBalance(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_getEmvCardLog: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            OnEmvProcessListener arg1 = OnEmvProcessListener.Stub.asInterface(data.readStrongBinder());
            this.getEmvCardLog(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_clearLog: {
            data.enforceInterface(DESCRIPTOR);
            // The method runs first, and only then are the marker and the int result written, in
            // that order.
            int result = this.clearLog();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_initTermConfig: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            int result = this.initTermConfig(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_setAidParaList: {
            data.enforceInterface(DESCRIPTOR);
            // createTypedArrayList returns null when the sender wrote a null list (length -1).
            List<EmvAidPara> arg0 = data.createTypedArrayList(EmvAidPara.CREATOR);
            int result = this.setAidParaList(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getAidParaList: {
            data.enforceInterface(DESCRIPTOR);
            List<EmvAidPara> result = this.getAidParaList();
            reply.writeNoException();
            // writeTypedList writes the count and then each element, so a null result is sent as
            // -1 and rebuilt as null by the Proxy.
            reply.writeTypedList(result);
            return true;
         }
         case TRANSACTION_setCAPKList: {
            data.enforceInterface(DESCRIPTOR);
            List<EmvCapk> arg0 = data.createTypedArrayList(EmvCapk.CREATOR);
            int result = this.setCAPKList(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getCapkList: {
            data.enforceInterface(DESCRIPTOR);
            List<EmvCapk> result = this.getCapkList();
            reply.writeNoException();
            reply.writeTypedList(result);
            return true;
         }
         case TRANSACTION_setTlv: {
            data.enforceInterface(DESCRIPTOR);
            // The tag array is read before the value array, matching setTlv's write order.
            byte[] arg0 = data.createByteArray();
            byte[] arg1 = data.createByteArray();
            int result = this.setTlv(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getTlvs: {
            data.enforceInterface(DESCRIPTOR);
            byte[] arg0 = data.createByteArray();
            // The int source is read only after the tag list, since it was written second.
            int arg1 = data.readInt();
            byte[] result = this.getTlvs(arg0, arg1);
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_getRFErrorCode: {
            data.enforceInterface(DESCRIPTOR);
            String result = this.getRFErrorCode();
            reply.writeNoException();
            reply.writeString(result);
            return true;
         }
         case TRANSACTION_onSetSelAppResponse: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            this.onSetSelAppResponse(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetConfirmCardNoResponse: {
            data.enforceInterface(DESCRIPTOR);
            // Any non-zero int counts as true, matching the Proxy's 1/0 encoding.
            boolean arg0 = data.readInt() != 0;
            this.onSetConfirmCardNoResponse(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetCertVerifyResponse: {
            data.enforceInterface(DESCRIPTOR);
            boolean arg0 = data.readInt() != 0;
            this.onSetCertVerifyResponse(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetOnlineProcResponse: {
            data.enforceInterface(DESCRIPTOR);
            // retCode is read before the Bundle flag, because it was written first.
            int arg0 = data.readInt();
            Bundle arg1 = null;
            if (data.readInt() != 0) {
               arg1 = Bundle.CREATOR.createFromParcel(data);
            }
            this.onSetOnlineProcResponse(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetAIDParameterResponse: {
            data.enforceInterface(DESCRIPTOR);
            EmvAidPara arg0 = null;
            if (data.readInt() != 0) {
               arg0 = EmvAidPara.CREATOR.createFromParcel(data);
            }
            this.onSetAIDParameterResponse(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetCAPubkeyResponse: {
            data.enforceInterface(DESCRIPTOR);
            EmvCapk arg0 = null;
            if (data.readInt() != 0) {
               arg0 = EmvCapk.CREATOR.createFromParcel(data);
            }
            this.onSetCAPubkeyResponse(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_onSetTRiskManageResponse: {
            data.enforceInterface(DESCRIPTOR);
            // The risk result may be null, since readString returns null for a string written as
            // null.
            String arg0 = data.readString();
            this.onSetTRiskManageResponse(arg0);
            reply.writeNoException();
            return true;
         }
         default:
            // Codes this switch does not know go to Binder.onTransact, which handles the
            // platform's own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements EmvHandler {
         /**
          * Shared by every Proxy instance and filled only through Stub.setDefaultImpl. A Proxy
          * uses it only when transact returns false.
          */
         public static EmvHandler sDefaultImpl;
         /**
          * The binder this Proxy talks through; asBinder hands the same object back.
          */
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

         public void emvProcess(Bundle transData, OnEmvProcessListener listener) throws RemoteException {
            // Both parcels come from the platform pool and are recycled in the finally block. They
            // are recycled on every exit path, including the early return to the default
            // implementation and any exception.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (transData != null) {
                  data.writeInt(1);
                  transData.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // Only the listener's binder is sent, so the far side receives a binder reference
               // rather than a copy of the object.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               // Flags 0 makes the call synchronous, so the caller blocks until the service
               // replies. If transact returns false and a default implementation exists, the same
               // arguments are replayed on it. If no default exists, execution falls through to
               // readException.
               if (!this.mRemote.transact(Stub.TRANSACTION_emvProcess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().emvProcess(transData, listener);
                  return;
               }
               // readException rethrows an exception the service side recorded in the reply. When
               // the marker shows no exception, it returns normally.
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void emvGetEcBalance(OnEmvProcessListener listener, int channelType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               // channelType follows the listener, matching the read order of the emvGetEcBalance
               // case.
               data.writeInt(channelType);
               if (!this.mRemote.transact(Stub.TRANSACTION_emvGetEcBalance, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().emvGetEcBalance(listener, channelType);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void getEmvCardLog(int channelType, OnEmvProcessListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The int is written before the listener here, unlike emvGetEcBalance, and the
               // getEmvCardLog case reads it first.
               data.writeInt(channelType);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_getEmvCardLog, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().getEmvCardLog(channelType, listener);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public int clearLog() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_clearLog, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // Returning inside the try block still runs the finally block, so both parcels
                  // are recycled before the default's result reaches the caller.
                  return Stub.getDefaultImpl().clearLog();
               }
               reply.readException();
               // The result is read only after readException has confirmed the service did not
               // report an exception.
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int initTermConfig(Bundle config) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The 1/0 flag tells the Stub whether a Bundle follows. Without it, the reader
               // could not tell a null config from an empty one.
               if (config != null) {
                  data.writeInt(1);
                  config.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_initTermConfig, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().initTermConfig(config);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int setAidParaList(List<EmvAidPara> aidParaList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The list goes through writeTypedList, which writes -1 for a null list and
               // otherwise the count followed by each element.
               data.writeTypedList(aidParaList);
               if (!this.mRemote.transact(Stub.TRANSACTION_setAidParaList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setAidParaList(aidParaList);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public List<EmvAidPara> getAidParaList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            List<EmvAidPara> result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getAidParaList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getAidParaList();
               }
               reply.readException();
               // The list is rebuilt with EmvAidPara.CREATOR and is null if the service returned
               // null.
               result = reply.createTypedArrayList(EmvAidPara.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int setCAPKList(List<EmvCapk> capkList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Each EmvCapk writes itself into the parcel, and the Stub rebuilds the list with
               // EmvCapk.CREATOR in the same order.
               data.writeTypedList(capkList);
               if (!this.mRemote.transact(Stub.TRANSACTION_setCAPKList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setCAPKList(capkList);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public List<EmvCapk> getCapkList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            List<EmvCapk> result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getCapkList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getCapkList();
               }
               reply.readException();
               result = reply.createTypedArrayList(EmvCapk.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int setTlv(byte[] tag, byte[] value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The tag must be written before the value, because the Stub reads two byte arrays
               // in that order.
               data.writeByteArray(tag);
               data.writeByteArray(value);
               if (!this.mRemote.transact(Stub.TRANSACTION_setTlv, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setTlv(tag, value);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] getTlvs(byte[] tagList, int source) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeByteArray(tagList);
               // source follows the tag list, matching the order the getTlvs case reads them.
               data.writeInt(source);
               if (!this.mRemote.transact(Stub.TRANSACTION_getTlvs, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getTlvs(tagList, source);
               }
               reply.readException();
               // createByteArray returns null when the service wrote a null array.
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public String getRFErrorCode() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getRFErrorCode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getRFErrorCode();
               }
               reply.readException();
               // A null string written by the service comes back as null here.
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void onSetSelAppResponse(int index) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(index);
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetSelAppResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetSelAppResponse(index);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetConfirmCardNoResponse(boolean confirmed) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // true is sent as 1 and false as 0, and the Stub treats any non-zero value as true.
               data.writeInt(confirmed ? 1 : 0);
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetConfirmCardNoResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetConfirmCardNoResponse(confirmed);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetCertVerifyResponse(boolean verified) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(verified ? 1 : 0);
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetCertVerifyResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetCertVerifyResponse(verified);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetOnlineProcResponse(int retCode, Bundle onlineResult) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // retCode goes first, then the null flag, then the Bundle if one is present. The
               // Stub reads the three in that order.
               data.writeInt(retCode);
               if (onlineResult != null) {
                  data.writeInt(1);
                  onlineResult.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetOnlineProcResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetOnlineProcResponse(retCode, onlineResult);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetAIDParameterResponse(EmvAidPara aidPara) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // A null aidPara is sent as flag 0 alone, with no parcelable body after it.
               if (aidPara != null) {
                  data.writeInt(1);
                  aidPara.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetAIDParameterResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetAIDParameterResponse(aidPara);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetCAPubkeyResponse(EmvCapk capk) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The same flag scheme as onSetAIDParameterResponse, here with EmvCapk writing its
               // own fields.
               if (capk != null) {
                  data.writeInt(1);
                  capk.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetCAPubkeyResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetCAPubkeyResponse(capk);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void onSetTRiskManageResponse(String riskResult) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeString carries null as well, so the Stub receives exactly what was passed.
               data.writeString(riskResult);
               if (!this.mRemote.transact(Stub.TRANSACTION_onSetTRiskManageResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().onSetTRiskManageResponse(riskResult);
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
   public static class Default implements EmvHandler {
      public IBinder asBinder() {
         return null;
      }

      /**
       * The listener is ignored, so a caller routed to this implementation never receives a
       * callback through it.
       */
      public void emvProcess(Bundle transData, OnEmvProcessListener listener) throws RemoteException {
      }

      public void emvGetEcBalance(OnEmvProcessListener listener, int channelType) throws RemoteException {
      }

      public void getEmvCardLog(int channelType, OnEmvProcessListener listener) throws RemoteException {
      }

      public int clearLog() throws RemoteException {
         return 0;
      }

      public int initTermConfig(Bundle config) throws RemoteException {
         return 0;
      }

      public int setAidParaList(List<EmvAidPara> aidParaList) throws RemoteException {
         return 0;
      }

      /**
       * A caller that falls back to this class gets null rather than an empty list, so iteration
       * needs a null check.
       */
      public List<EmvAidPara> getAidParaList() throws RemoteException {
         return null;
      }

      public int setCAPKList(List<EmvCapk> capkList) throws RemoteException {
         return 0;
      }

      public List<EmvCapk> getCapkList() throws RemoteException {
         return null;
      }

      public int setTlv(byte[] tag, byte[] value) throws RemoteException {
         return 0;
      }

      /**
       * Returns null as the TLV data, just as a remote service that wrote a null array would.
       */
      public byte[] getTlvs(byte[] tagList, int source) throws RemoteException {
         return null;
      }

      public String getRFErrorCode() throws RemoteException {
         return null;
      }

      public void onSetSelAppResponse(int index) throws RemoteException {
      }

      public void onSetConfirmCardNoResponse(boolean confirmed) throws RemoteException {
      }

      public void onSetCertVerifyResponse(boolean verified) throws RemoteException {
      }

      public void onSetOnlineProcResponse(int retCode, Bundle onlineResult) throws RemoteException {
      }

      public void onSetAIDParameterResponse(EmvAidPara aidPara) throws RemoteException {
      }

      public void onSetCAPubkeyResponse(EmvCapk capk) throws RemoteException {
      }

      public void onSetTRiskManageResponse(String riskResult) throws RemoteException {
      }
   }
}
