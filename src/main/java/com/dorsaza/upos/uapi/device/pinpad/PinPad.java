/*
 * Exposes the PIN pad and its key store to clients over Binder through 33 calls. They cover PIN
 * and text entry, key loading and deletion, KCV, MAC and DES operations, KSN handling, device keys
 * and the pad's own display. Proxy writes each call's arguments into a Parcel in declaration order
 * and sends them under that call's code. Stub.onTransact reads them back in the same order, runs
 * the service's method and writes a no-exception header followed by any result. Input calls take
 * an OnPinPadInputListener that crosses as a binder, and setDefaultImpl installs one fallback used
 * whenever transact returns false.
 */
package com.dorsaza.upos.uapi.device.pinpad;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The PIN pad and its key store. desEncByWKey fills the caller's output buffer.
 */
public interface PinPad extends IInterface {
   int initPinPad(int type) throws RemoteException;

   void setSupportPinLen(int[] pinLen) throws RemoteException;

   void setTimeOut(int timeout) throws RemoteException;

   void inputOnlinePin(byte[] panData, int mKeyIdx, int pinMode, OnPinPadInputListener listener) throws RemoteException;

   void inputText(OnPinPadInputListener listener, int mode) throws RemoteException;

   boolean cancelInput() throws RemoteException;

   boolean isInputting() throws RemoteException;

   boolean format() throws RemoteException;

   int loadPlainMKey(int keyIdx, byte[] keyData, int keyDataLen, boolean overwrite) throws RemoteException;

   int loadEncryptMKey(int keyIdx, byte[] keyData, int keyDataLen, int decMKeyIdx, boolean overwrite) throws RemoteException;

   int loadWKey(int mKeyIdx, int keyType, byte[] keyData, int keyDataLen) throws RemoteException;

   int loadPlainDesKey(int keyIdx, byte[] keyData, int keyDataLen) throws RemoteException;

   int loadKeyByCom(int portNo, int keyType) throws RemoteException;

   boolean deleteMKey(int keyIdx) throws RemoteException;

   byte[] calcWKeyKCV(int mKeyIdx, int keyType) throws RemoteException;

   byte[] getMac(int mKeyIdx, int macMode, int desType, byte[] macData) throws RemoteException;

   int desEncByWKey(int mKeyIdx, int keyType, byte[] inData, int inDataLen, int desType, byte[] outData) throws RemoteException;

   byte[] desByPlainKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) throws RemoteException;

   byte[] desByTmsKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) throws RemoteException;

   byte[] getRandom() throws RemoteException;

   void ppDispText(String text, int mode) throws RemoteException;

   void ppScrClr(int screenId) throws RemoteException;

   Bundle getKSN() throws RemoteException;

   boolean increaseKSN(int type) throws RemoteException;

   String getDiversifiedEncryptData(int keyIdx, String factor, String inData) throws RemoteException;

   String getDiversifiedDecryptData(int keyIdx, String factor, String inData) throws RemoteException;

   byte[] tidSNEncrypt(byte[] factor, int keyType) throws RemoteException;

   byte[] getTidSNKCV() throws RemoteException;

   int generateDeviceKey() throws RemoteException;

   Bundle getPosPublicKey() throws RemoteException;

   Bundle getDeviceKey() throws RemoteException;

   int setMasterKey(byte[] masterKey) throws RemoteException;

   int setPinpadDisInfo(Bundle info) throws RemoteException;

   public abstract static class Stub extends Binder implements PinPad {
      /**
       * Proxy writes this token first on every call and enforceInterface checks it in every case
       * below, so both sides must use the identical string.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.device.pinpad.PinPad";
      /**
       * Codes 1 to 33 follow declaration order and pair each Proxy method with its onTransact
       * case. Inserting or renumbering one on only one side sends calls to the wrong method, which
       * would then misread the arguments.
       */
      static final int TRANSACTION_initPinPad = 1;
      static final int TRANSACTION_setSupportPinLen = 2;
      static final int TRANSACTION_setTimeOut = 3;
      static final int TRANSACTION_inputOnlinePin = 4;
      static final int TRANSACTION_inputText = 5;
      static final int TRANSACTION_cancelInput = 6;
      static final int TRANSACTION_isInputting = 7;
      static final int TRANSACTION_format = 8;
      static final int TRANSACTION_loadPlainMKey = 9;
      static final int TRANSACTION_loadEncryptMKey = 10;
      static final int TRANSACTION_loadWKey = 11;
      static final int TRANSACTION_loadPlainDesKey = 12;
      static final int TRANSACTION_loadKeyByCom = 13;
      static final int TRANSACTION_deleteMKey = 14;
      static final int TRANSACTION_calcWKeyKCV = 15;
      static final int TRANSACTION_getMac = 16;
      static final int TRANSACTION_desEncByWKey = 17;
      static final int TRANSACTION_desByPlainKey = 18;
      static final int TRANSACTION_desByTmsKey = 19;
      static final int TRANSACTION_getRandom = 20;
      static final int TRANSACTION_ppDispText = 21;
      static final int TRANSACTION_ppScrClr = 22;
      static final int TRANSACTION_getKSN = 23;
      static final int TRANSACTION_increaseKSN = 24;
      static final int TRANSACTION_getDiversifiedEncryptData = 25;
      static final int TRANSACTION_getDiversifiedDecryptData = 26;
      static final int TRANSACTION_tidSNEncrypt = 27;
      static final int TRANSACTION_getTidSNKCV = 28;
      static final int TRANSACTION_generateDeviceKey = 29;
      static final int TRANSACTION_getPosPublicKey = 30;
      static final int TRANSACTION_getDeviceKey = 31;
      static final int TRANSACTION_setMasterKey = 32;
      static final int TRANSACTION_setPinpadDisInfo = 33;

      public Stub() {
         // Registering under DESCRIPTOR lets asInterface hand this object straight to same-process
         // callers, whose calls then skip the Parcel round trip entirely.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static PinPad asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (localInterface != null && localInterface instanceof PinPad) {
            return (PinPad) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * The first non-null impl is stored and true returned, and null while nothing is stored
       * returns false. Once a default is stored, every later call throws IllegalStateException,
       * because that check comes first.
       */
      public static boolean setDefaultImpl(PinPad impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      public static PinPad getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         case INTERFACE_TRANSACTION:
            // Answers a descriptor query with DESCRIPTOR and reads no token.
            reply.writeString(DESCRIPTOR);
            return true;
         case TRANSACTION_initPinPad: {
            data.enforceInterface(DESCRIPTOR);
            // Each case reads arguments in the order the matching Proxy method wrote them; here a
            // single int type goes in and an int result comes back after the header.
            int arg0 = data.readInt();
            int result = this.initPinPad(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_setSupportPinLen: {
            data.enforceInterface(DESCRIPTOR);
            // createIntArray reads the length and then that many ints, so {4, 6} arrives as a
            // two-element array; a null array from the caller arrives as null.
            int[] arg0 = data.createIntArray();
            this.setSupportPinLen(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setTimeOut: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            this.setTimeOut(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_inputOnlinePin: {
            data.enforceInterface(DESCRIPTOR);
            // Reads panData, mKeyIdx, pinMode and then the listener binder, the order
            // inputOnlinePin's Proxy writes them; reading an int before the array would shift
            // every value.
            byte[] arg0 = data.createByteArray();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            // asInterface returns the caller's own listener when both ends share a process, and
            // otherwise a Proxy that sends the listener's calls back to the caller; a null binder
            // gives null.
            OnPinPadInputListener arg3 = OnPinPadInputListener.Stub.asInterface(data.readStrongBinder());
            this.inputOnlinePin(arg0, arg1, arg2, arg3);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_inputText: {
            data.enforceInterface(DESCRIPTOR);
            // Here the listener comes first and the mode after it, following inputText's parameter
            // order rather than inputOnlinePin's.
            OnPinPadInputListener arg0 = OnPinPadInputListener.Stub.asInterface(data.readStrongBinder());
            int arg1 = data.readInt();
            this.inputText(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_cancelInput: {
            data.enforceInterface(DESCRIPTOR);
            boolean result = this.cancelInput();
            reply.writeNoException();
            // Booleans go back as 1 or 0, and the Proxy reads any non-zero int as true.
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_isInputting: {
            data.enforceInterface(DESCRIPTOR);
            boolean result = this.isInputting();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_format: {
            data.enforceInterface(DESCRIPTOR);
            boolean result = this.format();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_loadPlainMKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            byte[] arg1 = data.createByteArray();
            // keyDataLen arrives as its own int, separate from the array's length, and this case
            // passes both on without comparing them.
            int arg2 = data.readInt();
            // overwrite travels as 1 or 0, and any non-zero int reads as true.
            boolean arg3 = data.readInt() != 0;
            int result = this.loadPlainMKey(arg0, arg1, arg2, arg3);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_loadEncryptMKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            byte[] arg1 = data.createByteArray();
            int arg2 = data.readInt();
            // decMKeyIdx is the fourth value, read between keyDataLen and the overwrite flag;
            // Proxy writes it in that same slot.
            int arg3 = data.readInt();
            boolean arg4 = data.readInt() != 0;
            int result = this.loadEncryptMKey(arg0, arg1, arg2, arg3, arg4);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_loadWKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            // loadWKey sends two ints, mKeyIdx and keyType, before the key bytes and the length
            // after them, so the array is read third here.
            byte[] arg2 = data.createByteArray();
            int arg3 = data.readInt();
            int result = this.loadWKey(arg0, arg1, arg2, arg3);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_loadPlainDesKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            byte[] arg1 = data.createByteArray();
            int arg2 = data.readInt();
            // Same layout as loadPlainMKey without the overwrite flag: index, key bytes, then
            // length.
            int result = this.loadPlainDesKey(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_loadKeyByCom: {
            data.enforceInterface(DESCRIPTOR);
            // Only two ints cross, portNo and keyType; no key data travels in this Parcel.
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int result = this.loadKeyByCom(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_deleteMKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            boolean result = this.deleteMKey(arg0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_calcWKeyKCV: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            // A null array from calcWKeyKCV is written as length -1, and the Proxy's
            // createByteArray turns that back into null.
            byte[] result = this.calcWKeyKCV(arg0, arg1);
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_getMac: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            int arg2 = data.readInt();
            // macData is read last, after the three ints, matching the order getMac's Proxy
            // writes.
            byte[] arg3 = data.createByteArray();
            byte[] result = this.getMac(arg0, arg1, arg2, arg3);
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_desEncByWKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            byte[] arg2 = data.createByteArray();
            int arg3 = data.readInt();
            int arg4 = data.readInt();
            // The output buffer arrives as its length alone. -1 stands for null, and any other
            // value gets a fresh zeroed array for desEncByWKey to fill, so a caller's 16-byte
            // outData becomes new byte[16] here.
            int arg5Length = data.readInt();
            byte[] arg5 = arg5Length < 0 ? null : new byte[arg5Length];
            int result = this.desEncByWKey(arg0, arg1, arg2, arg3, arg4, arg5);
            reply.writeNoException();
            // The int result goes before the filled array, the order the Proxy reads them back.
            reply.writeInt(result);
            reply.writeByteArray(arg5);
            return true;
         }
         case TRANSACTION_desByPlainKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            byte[] arg1 = data.createByteArray();
            int arg2 = data.readInt();
            int arg3 = data.readInt();
            int arg4 = data.readInt();
            // Unlike desEncByWKey, the output comes back as a new array written after the header,
            // not as a filled caller buffer.
            byte[] result = this.desByPlainKey(arg0, arg1, arg2, arg3, arg4);
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_desByTmsKey: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            byte[] arg1 = data.createByteArray();
            int arg2 = data.readInt();
            int arg3 = data.readInt();
            int arg4 = data.readInt();
            // Same argument layout as desByPlainKey; only the code and the service method differ.
            byte[] result = this.desByTmsKey(arg0, arg1, arg2, arg3, arg4);
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_getRandom: {
            data.enforceInterface(DESCRIPTOR);
            // Takes no arguments beyond the token, and the array the service returns is written as
            // is, null included.
            byte[] result = this.getRandom();
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_ppDispText: {
            data.enforceInterface(DESCRIPTOR);
            // The text string comes before the mode int, and a null string arrives as null.
            String arg0 = data.readString();
            int arg1 = data.readInt();
            this.ppDispText(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_ppScrClr: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            this.ppScrClr(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_getKSN: {
            data.enforceInterface(DESCRIPTOR);
            Bundle result = this.getKSN();
            reply.writeNoException();
            // A presence flag of 1 is followed by the Bundle and 0 by nothing, so a null KSN
            // result reaches the Proxy as null. PARCELABLE_WRITE_RETURN_VALUE marks the Bundle as
            // a return value.
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_increaseKSN: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // The type int goes in and the boolean comes back as 1 or 0.
            boolean result = this.increaseKSN(arg0);
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
         }
         case TRANSACTION_getDiversifiedEncryptData: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // factor and then inData are read as strings in the order the Proxy wrote them; the
            // String result goes back through writeString, null included.
            String arg1 = data.readString();
            String arg2 = data.readString();
            String result = this.getDiversifiedEncryptData(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeString(result);
            return true;
         }
         case TRANSACTION_getDiversifiedDecryptData: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            String arg1 = data.readString();
            String arg2 = data.readString();
            String result = this.getDiversifiedDecryptData(arg0, arg1, arg2);
            reply.writeNoException();
            reply.writeString(result);
            return true;
         }
         case TRANSACTION_tidSNEncrypt: {
            data.enforceInterface(DESCRIPTOR);
            // tidSNEncrypt sends its byte array before the keyType int, so the array is read first
            // here.
            byte[] arg0 = data.createByteArray();
            int arg1 = data.readInt();
            byte[] result = this.tidSNEncrypt(arg0, arg1);
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_getTidSNKCV: {
            data.enforceInterface(DESCRIPTOR);
            byte[] result = this.getTidSNKCV();
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
         }
         case TRANSACTION_generateDeviceKey: {
            data.enforceInterface(DESCRIPTOR);
            // Takes only the token and answers an int after the header.
            int result = this.generateDeviceKey();
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getPosPublicKey: {
            data.enforceInterface(DESCRIPTOR);
            Bundle result = this.getPosPublicKey();
            reply.writeNoException();
            // Same presence-flag scheme as getKSN, so a null public-key Bundle reaches the caller
            // as null.
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_getDeviceKey: {
            data.enforceInterface(DESCRIPTOR);
            Bundle result = this.getDeviceKey();
            reply.writeNoException();
            // Same presence-flag scheme again; the Proxy's getDeviceKey reads the flag before the
            // Bundle.
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_setMasterKey: {
            data.enforceInterface(DESCRIPTOR);
            // The whole masterKey array crosses with its own length prefix; there is no separate
            // length argument for this call.
            byte[] arg0 = data.createByteArray();
            int result = this.setMasterKey(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_setPinpadDisInfo: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            // An incoming Bundle uses the same presence flag as the returned ones, so a 0 gives
            // setPinpadDisInfo null.
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            int result = this.setPinpadDisInfo(arg0);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         default:
            // Codes outside 1 to 33 and the descriptor query go to Binder.onTransact.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements PinPad {
         /**
          * Static, so one default set through Stub.setDefaultImpl serves every PinPad Proxy in the
          * process.
          */
         public static PinPad sDefaultImpl;
         /**
          * The service's binder; every call goes through its transact.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            // Returns the remote binder, so passing this Proxy on hands over the service's own
            // binder rather than a new one.
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            // Answered locally from the constant, with no transaction.
            return DESCRIPTOR;
         }

         public int initPinPad(int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(type);
               // With flags 0 the caller blocks until the service replies. If transact returns
               // false and a default is set, the call goes to the default with the original
               // arguments, and the early return skips the reply; each method below repeats this
               // pattern.
               if (!this.mRemote.transact(Stub.TRANSACTION_initPinPad, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().initPinPad(type);
               }
               // Rethrows an exception the service wrote instead of the no-exception header, so
               // the result is read only on success.
               reply.readException();
               result = reply.readInt();
            } finally {
               // finally recycles both Parcels on every path, the early default return and a
               // thrown exception included.
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void setSupportPinLen(int[] pinLen) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeIntArray writes the length and then each int, and writes null as -1.
               data.writeIntArray(pinLen);
               if (!this.mRemote.transact(Stub.TRANSACTION_setSupportPinLen, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setSupportPinLen(pinLen);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void setTimeOut(int timeout) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(timeout);
               if (!this.mRemote.transact(Stub.TRANSACTION_setTimeOut, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setTimeOut(timeout);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void inputOnlinePin(byte[] panData, int mKeyIdx, int pinMode, OnPinPadInputListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeByteArray(panData);
               data.writeInt(mKeyIdx);
               data.writeInt(pinMode);
               // The listener's binder crosses, so the service calls it back in this process; a
               // null listener is sent as a null binder.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_inputOnlinePin, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // On fallback the default receives the listener object itself, not a binder.
                  Stub.getDefaultImpl().inputOnlinePin(panData, mKeyIdx, pinMode, listener);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void inputText(OnPinPadInputListener listener, int mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Listener before mode, matching the order the Stub reads them.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               data.writeInt(mode);
               if (!this.mRemote.transact(Stub.TRANSACTION_inputText, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().inputText(listener, mode);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public boolean cancelInput() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_cancelInput, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().cancelInput();
               }
               reply.readException();
               // Any non-zero int reads as true.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean isInputting() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_isInputting, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().isInputting();
               }
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean format() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_format, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().format();
               }
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int loadPlainMKey(int keyIdx, byte[] keyData, int keyDataLen, boolean overwrite) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               // The key bytes and keyDataLen are sent separately, and nothing here checks that
               // keyDataLen matches keyData.length, so both reach the service as given.
               data.writeByteArray(keyData);
               data.writeInt(keyDataLen);
               data.writeInt(overwrite ? 1 : 0);
               if (!this.mRemote.transact(Stub.TRANSACTION_loadPlainMKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // On fallback the default receives the caller's keyData array itself, with no
                  // parceled copy in between.
                  return Stub.getDefaultImpl().loadPlainMKey(keyIdx, keyData, keyDataLen, overwrite);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int loadEncryptMKey(int keyIdx, byte[] keyData, int keyDataLen, int decMKeyIdx, boolean overwrite) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               data.writeByteArray(keyData);
               data.writeInt(keyDataLen);
               data.writeInt(decMKeyIdx);
               // overwrite goes out as 1 or 0, after decMKeyIdx.
               data.writeInt(overwrite ? 1 : 0);
               if (!this.mRemote.transact(Stub.TRANSACTION_loadEncryptMKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().loadEncryptMKey(keyIdx, keyData, keyDataLen, decMKeyIdx, overwrite);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int loadWKey(int mKeyIdx, int keyType, byte[] keyData, int keyDataLen) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(mKeyIdx);
               data.writeInt(keyType);
               // mKeyIdx and keyType go first, and the Stub reads them in this order before the
               // array.
               data.writeByteArray(keyData);
               data.writeInt(keyDataLen);
               if (!this.mRemote.transact(Stub.TRANSACTION_loadWKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().loadWKey(mKeyIdx, keyType, keyData, keyDataLen);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int loadPlainDesKey(int keyIdx, byte[] keyData, int keyDataLen) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               data.writeByteArray(keyData);
               data.writeInt(keyDataLen);
               if (!this.mRemote.transact(Stub.TRANSACTION_loadPlainDesKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().loadPlainDesKey(keyIdx, keyData, keyDataLen);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int loadKeyByCom(int portNo, int keyType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(portNo);
               data.writeInt(keyType);
               if (!this.mRemote.transact(Stub.TRANSACTION_loadKeyByCom, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().loadKeyByCom(portNo, keyType);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean deleteMKey(int keyIdx) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               if (!this.mRemote.transact(Stub.TRANSACTION_deleteMKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().deleteMKey(keyIdx);
               }
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] calcWKeyKCV(int mKeyIdx, int keyType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(mKeyIdx);
               data.writeInt(keyType);
               if (!this.mRemote.transact(Stub.TRANSACTION_calcWKeyKCV, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().calcWKeyKCV(mKeyIdx, keyType);
               }
               reply.readException();
               // createByteArray builds a fresh array from the reply and gives null when the
               // service returned null.
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] getMac(int mKeyIdx, int macMode, int desType, byte[] macData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(mKeyIdx);
               data.writeInt(macMode);
               data.writeInt(desType);
               data.writeByteArray(macData);
               if (!this.mRemote.transact(Stub.TRANSACTION_getMac, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getMac(mKeyIdx, macMode, desType, macData);
               }
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int desEncByWKey(int mKeyIdx, int keyType, byte[] inData, int inDataLen, int desType, byte[] outData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(mKeyIdx);
               data.writeInt(keyType);
               data.writeByteArray(inData);
               data.writeInt(inDataLen);
               data.writeInt(desType);
               // Sends only outData's length, or -1 for null; its current contents never leave
               // this process.
               if (outData == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(outData.length);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_desEncByWKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  // On fallback the default receives outData itself, so it fills the caller's
                  // buffer directly with no copy.
                  return Stub.getDefaultImpl().desEncByWKey(mKeyIdx, keyType, inData, inDataLen, desType, outData);
               }
               reply.readException();
               result = reply.readInt();
               // Copies the service's filled array into outData after the result int is read. For
               // a 16-byte outData, all 16 bytes are copied back whatever the int result says.
               reply.readByteArray(outData);
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] desByPlainKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               data.writeByteArray(inData);
               data.writeInt(inDataLen);
               data.writeInt(desType);
               data.writeInt(desMode);
               if (!this.mRemote.transact(Stub.TRANSACTION_desByPlainKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().desByPlainKey(keyIdx, inData, inDataLen, desType, desMode);
               }
               reply.readException();
               // Returns a new array from the reply rather than filling one of the caller's.
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] desByTmsKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               data.writeByteArray(inData);
               data.writeInt(inDataLen);
               data.writeInt(desType);
               data.writeInt(desMode);
               if (!this.mRemote.transact(Stub.TRANSACTION_desByTmsKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().desByTmsKey(keyIdx, inData, inDataLen, desType, desMode);
               }
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] getRandom() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getRandom, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getRandom();
               }
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void ppDispText(String text, int mode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // writeString handles a null text, which the Stub reads back as null.
               data.writeString(text);
               data.writeInt(mode);
               if (!this.mRemote.transact(Stub.TRANSACTION_ppDispText, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().ppDispText(text, mode);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void ppScrClr(int screenId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(screenId);
               if (!this.mRemote.transact(Stub.TRANSACTION_ppScrClr, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().ppScrClr(screenId);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public Bundle getKSN() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Bundle result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getKSN, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getKSN();
               }
               reply.readException();
               // A 0 means the service returned null; a 1 means a Bundle follows, and
               // Bundle.CREATOR rebuilds it.
               if (reply.readInt() != 0) {
                  result = Bundle.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public boolean increaseKSN(int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(type);
               if (!this.mRemote.transact(Stub.TRANSACTION_increaseKSN, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().increaseKSN(type);
               }
               reply.readException();
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public String getDiversifiedEncryptData(int keyIdx, String factor, String inData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               data.writeString(factor);
               // The strings go in declaration order, factor and then inData.
               data.writeString(inData);
               if (!this.mRemote.transact(Stub.TRANSACTION_getDiversifiedEncryptData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getDiversifiedEncryptData(keyIdx, factor, inData);
               }
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public String getDiversifiedDecryptData(int keyIdx, String factor, String inData) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(keyIdx);
               data.writeString(factor);
               data.writeString(inData);
               if (!this.mRemote.transact(Stub.TRANSACTION_getDiversifiedDecryptData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getDiversifiedDecryptData(keyIdx, factor, inData);
               }
               reply.readException();
               result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] tidSNEncrypt(byte[] factor, int keyType) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The byte array is written before keyType, the order the Stub's tidSNEncrypt case
               // reads them.
               data.writeByteArray(factor);
               data.writeInt(keyType);
               if (!this.mRemote.transact(Stub.TRANSACTION_tidSNEncrypt, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().tidSNEncrypt(factor, keyType);
               }
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public byte[] getTidSNKCV() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            byte[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getTidSNKCV, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getTidSNKCV();
               }
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int generateDeviceKey() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_generateDeviceKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().generateDeviceKey();
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public Bundle getPosPublicKey() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Bundle result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getPosPublicKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getPosPublicKey();
               }
               reply.readException();
               // Same flag check as getKSN before the Bundle is rebuilt.
               if (reply.readInt() != 0) {
                  result = Bundle.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public Bundle getDeviceKey() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Bundle result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getDeviceKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getDeviceKey();
               }
               reply.readException();
               if (reply.readInt() != 0) {
                  result = Bundle.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int setMasterKey(byte[] masterKey) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The array is sent whole with its own length prefix.
               data.writeByteArray(masterKey);
               if (!this.mRemote.transact(Stub.TRANSACTION_setMasterKey, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setMasterKey(masterKey);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int setPinpadDisInfo(Bundle info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // A flag of 1 before the Bundle, or 0 alone for null, lets the Stub tell a null
               // info apart from a Bundle.
               if (info != null) {
                  data.writeInt(1);
                  info.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_setPinpadDisInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setPinpadDisInfo(info);
               }
               reply.readException();
               // The result int follows the header and is read only after readException returns.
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
   public static class Default implements PinPad {
      public IBinder asBinder() {
         return null;
      }

      public int initPinPad(int type) throws RemoteException {
         return 0;
      }

      public void setSupportPinLen(int[] pinLen) throws RemoteException {
      }

      public void setTimeOut(int timeout) throws RemoteException {
      }

      public void inputOnlinePin(byte[] panData, int mKeyIdx, int pinMode, OnPinPadInputListener listener) throws RemoteException {
      }

      public void inputText(OnPinPadInputListener listener, int mode) throws RemoteException {
      }

      public boolean cancelInput() throws RemoteException {
         return false;
      }

      public boolean isInputting() throws RemoteException {
         return false;
      }

      public boolean format() throws RemoteException {
         return false;
      }

      public int loadPlainMKey(int keyIdx, byte[] keyData, int keyDataLen, boolean overwrite) throws RemoteException {
         return 0;
      }

      public int loadEncryptMKey(int keyIdx, byte[] keyData, int keyDataLen, int decMKeyIdx, boolean overwrite) throws RemoteException {
         return 0;
      }

      public int loadWKey(int mKeyIdx, int keyType, byte[] keyData, int keyDataLen) throws RemoteException {
         return 0;
      }

      public int loadPlainDesKey(int keyIdx, byte[] keyData, int keyDataLen) throws RemoteException {
         return 0;
      }

      public int loadKeyByCom(int portNo, int keyType) throws RemoteException {
         return 0;
      }

      public boolean deleteMKey(int keyIdx) throws RemoteException {
         return false;
      }

      public byte[] calcWKeyKCV(int mKeyIdx, int keyType) throws RemoteException {
         return null;
      }

      public byte[] getMac(int mKeyIdx, int macMode, int desType, byte[] macData) throws RemoteException {
         return null;
      }

      /**
       * Leaves outData untouched and returns 0.
       */
      public int desEncByWKey(int mKeyIdx, int keyType, byte[] inData, int inDataLen, int desType, byte[] outData) throws RemoteException {
         return 0;
      }

      public byte[] desByPlainKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) throws RemoteException {
         return null;
      }

      public byte[] desByTmsKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) throws RemoteException {
         return null;
      }

      public byte[] getRandom() throws RemoteException {
         return null;
      }

      public void ppDispText(String text, int mode) throws RemoteException {
      }

      public void ppScrClr(int screenId) throws RemoteException {
      }

      /**
       * Returns null, the same value a Proxy yields when the service writes a 0 presence flag.
       */
      public Bundle getKSN() throws RemoteException {
         return null;
      }

      public boolean increaseKSN(int type) throws RemoteException {
         return false;
      }

      public String getDiversifiedEncryptData(int keyIdx, String factor, String inData) throws RemoteException {
         return null;
      }

      public String getDiversifiedDecryptData(int keyIdx, String factor, String inData) throws RemoteException {
         return null;
      }

      public byte[] tidSNEncrypt(byte[] factor, int keyType) throws RemoteException {
         return null;
      }

      public byte[] getTidSNKCV() throws RemoteException {
         return null;
      }

      public int generateDeviceKey() throws RemoteException {
         return 0;
      }

      public Bundle getPosPublicKey() throws RemoteException {
         return null;
      }

      public Bundle getDeviceKey() throws RemoteException {
         return null;
      }

      public int setMasterKey(byte[] masterKey) throws RemoteException {
         return 0;
      }

      public int setPinpadDisInfo(Bundle info) throws RemoteException {
         return 0;
      }
   }
}
