/*
 * Exposes a terminal's device service over Android's Binder. A client gets a DeviceServiceEngine
 * from the service's binder through Stub.asInterface. Through it the client logs in, runs system
 * functions such as app install, clock, language and white-list settings, and fetches device
 * drivers and card handlers, each returned as another binder-backed interface. Proxy turns every
 * call into a blocking transaction that writes DESCRIPTOR and the arguments in a fixed order.
 * Stub.onTransact reads them back in that order, runs the method and replies with an exception
 * header plus any result. Unhandled calls can fall back to a default set with Stub.setDefaultImpl.
 */
package com.dorsaza.upos.uapi.engine;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.card.cpu.CPUCardHandler;
import com.dorsaza.upos.uapi.card.industry.IndustryCardHandler;
import com.dorsaza.upos.uapi.card.mifare.M1CardHandler;
import com.dorsaza.upos.uapi.card.mifareultralight.M0CardHandler;
import com.dorsaza.upos.uapi.device.beeper.Beeper;
import com.dorsaza.upos.uapi.device.cashbox.CashBoxDriver;
import com.dorsaza.upos.uapi.device.facecamera.FaceCamera;
import com.dorsaza.upos.uapi.device.led.LEDDriver;
import com.dorsaza.upos.uapi.device.logrecorder.LogRecorder;
import com.dorsaza.upos.uapi.device.modem.ModemDriver;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;
import com.dorsaza.upos.uapi.device.printer.MultipleAppPrinter;
import com.dorsaza.upos.uapi.device.printer.Printer;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;
import com.dorsaza.upos.uapi.device.reader.mag.MagCardReader;
import com.dorsaza.upos.uapi.device.scanner.InnerScanner;
import com.dorsaza.upos.uapi.device.serialport.SerialPortDriver;
import com.dorsaza.upos.uapi.emv.EmvHandler;
import com.dorsaza.upos.uapi.externalEquipment.ExternalEquipment;
import com.dorsaza.upos.uapi.network.NetWorkHandler;

/**
 * The terminal's device service: login, system functions and the drivers of its devices. A
 * driver getter answers null when the terminal has no such device.
 */
public interface DeviceServiceEngine extends IInterface {
   /**
    * The Bundle may be null and crosses as a 1/0 marker plus contents, written before appId. The
    * int result comes back unchanged, and its meaning is set by the service. For example,
    * login(null, "id") sends 0 then "id", and the service receives a null Bundle.
    */
   int login(Bundle loginBundle, String appId) throws RemoteException;

   /**
    * Takes and returns nothing, so only an exception can come back from the service.
    */
   void logout() throws RemoteException;

   /**
    * Returns null when the service answers with a 0 marker instead of a Bundle. getDevDetail and
    * authDevice return their Bundles the same way.
    */
   Bundle getDevInfo() throws RemoteException;

   Bundle getDevDetail() throws RemoteException;

   Bundle authDevice(String authKey) throws RemoteException;

   /**
    * The three strings are sent as appPath, packageName, appVersion and read back in that order.
    * Swapping two of them on one side swaps their values without any error.
    */
   void installApp(String appPath, String packageName, String appVersion) throws RemoteException;

   /**
    * The listener travels as a binder, so calls the service makes on it run in the caller's
    * process. A null listener is sent as a null binder.
    */
   void installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException;

   /**
    * packageName is written before the listener binder. The method returns nothing, so besides an
    * exception, any outcome can reach the caller only through the listener.
    */
   void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException;

   void setSystemClock(String datetime) throws RemoteException;

   void setIMEStatus(int status) throws RemoteException;

   /**
    * language and option are sent as two ints in that order, and the service's int result is
    * returned unchanged.
    */
   int setLanguageType(int language, int option) throws RemoteException;

   void setChargeDisplayMode(boolean enable) throws RemoteException;

   /**
    * Takes no arguments and returns nothing. The reply carries only the exception header.
    */
   void resetSystemSecret() throws RemoteException;

   /**
    * Unlike installAppEx and openMixChannelPay, this method writes the listener binder before the
    * Bundle. The read order in onTransact is therefore the listener first, then the 1/0 marker and
    * the Bundle.
    */
   int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException;

   /**
    * A null array from the service arrives as null, because writeStringArray marks null and
    * createStringArray rebuilds it. getUAPIStatistic behaves the same.
    */
   String[] getWhiteList() throws RemoteException;

   /**
    * whiteList may be null or empty, and each arrives as such. listType is sent first. For
    * example, setWhiteList(3, {"a", "b"}) writes 3, a length of 2, "a" and "b".
    */
   int setWhiteList(int listType, String[] whiteList) throws RemoteException;

   String[] getUAPIStatistic() throws RemoteException;

   /**
    * The Bundle marker and contents are written before the listener binder, and the int result is
    * returned unchanged.
    */
   int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException;

   /**
    * Each getter from here to the end of the interface replies with the binder of a service-side
    * object. A remote caller receives it wrapped by that type's Stub.asInterface, and a null
    * result crosses as a null binder.
    */
   Beeper getBeeper() throws RemoteException;

   LEDDriver getLEDDriver() throws RemoteException;

   Printer getPrinter() throws RemoteException;

   MultipleAppPrinter getMultipleAppPrinter() throws RemoteException;

   InnerScanner getInnerScanner() throws RemoteException;

   PinPad getPinPad() throws RemoteException;

   EmvHandler getEmvHandler() throws RemoteException;

   MagCardReader getMagCardReader() throws RemoteException;

   /**
    * slot is sent unchanged as an int. The reader returned can be passed to the four card-handler
    * getters below.
    */
   IccCardReader getIccCardReader(int slot) throws RemoteException;

   /**
    * The reader goes back to the service as its binder, so a reader obtained from getIccCardReader
    * identifies the same service-side object. A null reader is sent as a null binder.
    */
   CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException;

   IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException;

   M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException;

   M0CardHandler getM0CardHandler(IccCardReader reader) throws RemoteException;

   /**
    * port is sent unchanged as an int.
    */
   SerialPortDriver getSerialPortDriver(int port) throws RemoteException;

   NetWorkHandler getNetWorkHandler() throws RemoteException;

   ModemDriver getModemDriver() throws RemoteException;

   LogRecorder getLogRecorder() throws RemoteException;

   FaceCamera getFaceCamera() throws RemoteException;

   ExternalEquipment getExternalEquipment() throws RemoteException;

   CashBoxDriver getCashBoxDriver() throws RemoteException;

   /**
    * The service subclasses Stub and implements the methods. onTransact unpacks each incoming
    * call, invokes the implementation on the binder thread that received it and packs its result
    * into the reply.
    */
   public abstract static class Stub extends Binder implements DeviceServiceEngine {
      /**
       * Written first by every Proxy call and checked by enforceInterface in every case except
       * INTERFACE_TRANSACTION. A client and a service holding different strings cannot talk.
       */
      private static final String DESCRIPTOR = "com.dorsaza.upos.uapi.engine.DeviceServiceEngine";
      /**
       * Codes 1 to 38, one per method in declaration order, are what the Proxy sends and
       * onTransact switches on. Client and service must agree on each number, or a call reaches a
       * different method with misread arguments.
       */
      static final int TRANSACTION_login = 1;
      static final int TRANSACTION_logout = 2;
      static final int TRANSACTION_getDevInfo = 3;
      static final int TRANSACTION_getDevDetail = 4;
      static final int TRANSACTION_authDevice = 5;
      static final int TRANSACTION_installApp = 6;
      static final int TRANSACTION_installAppEx = 7;
      static final int TRANSACTION_uninstallApp = 8;
      static final int TRANSACTION_setSystemClock = 9;
      static final int TRANSACTION_setIMEStatus = 10;
      static final int TRANSACTION_setLanguageType = 11;
      static final int TRANSACTION_setChargeDisplayMode = 12;
      static final int TRANSACTION_resetSystemSecret = 13;
      static final int TRANSACTION_getFinancialCardNo = 14;
      static final int TRANSACTION_getWhiteList = 15;
      static final int TRANSACTION_setWhiteList = 16;
      static final int TRANSACTION_getUAPIStatistic = 17;
      static final int TRANSACTION_openMixChannelPay = 18;
      static final int TRANSACTION_getBeeper = 19;
      static final int TRANSACTION_getLEDDriver = 20;
      static final int TRANSACTION_getPrinter = 21;
      static final int TRANSACTION_getMultipleAppPrinter = 22;
      static final int TRANSACTION_getInnerScanner = 23;
      static final int TRANSACTION_getPinPad = 24;
      static final int TRANSACTION_getEmvHandler = 25;
      static final int TRANSACTION_getMagCardReader = 26;
      static final int TRANSACTION_getIccCardReader = 27;
      static final int TRANSACTION_getCPUCardHandler = 28;
      static final int TRANSACTION_getIndustryCardHandler = 29;
      static final int TRANSACTION_getM1CardHandler = 30;
      static final int TRANSACTION_getM0CardHandler = 31;
      static final int TRANSACTION_getSerialPortDriver = 32;
      static final int TRANSACTION_getNetWorkHandler = 33;
      static final int TRANSACTION_getModemDriver = 34;
      static final int TRANSACTION_getLogRecorder = 35;
      static final int TRANSACTION_getFaceCamera = 36;
      static final int TRANSACTION_getExternalEquipment = 37;
      static final int TRANSACTION_getCashBoxDriver = 38;

      public Stub() {
         // Registering under DESCRIPTOR makes queryLocalInterface return this object, so a client
         // in the service's own process calls it directly without parcels.
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Null for a null binder; the object itself when it lives in this process; otherwise a
       * Proxy that parcels every call.
       */
      public static DeviceServiceEngine asInterface(IBinder binder) {
         // A null binder gives a null engine, so a caller holding a binder that may be null must
         // check the result before use.
         if (binder == null) {
            return null;
         }
         IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
         // A local object of another type under the same descriptor is not cast; it is wrapped in
         // a Proxy instead.
         if (localInterface != null && localInterface instanceof DeviceServiceEngine) {
            return (DeviceServiceEngine) localInterface;
         }
         return new Proxy(binder);
      }

      /**
       * Only the first non-null impl is kept, and that call returns true. A null argument before
       * any impl is kept returns false. Any call after one is kept throws IllegalStateException,
       * whatever the argument.
       */
      public static boolean setDefaultImpl(DeviceServiceEngine impl) {
         if (Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }

         return false;
      }

      /**
       * Returns the stored fallback, or null while none is set. Every Proxy method checks it only
       * after transact returns false.
       */
      public static DeviceServiceEngine getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      /**
       * The Stub is its own binder, so handing asBinder() to another process exposes this very
       * object.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case reads arguments in the order the matching Proxy method writes them and calls the
       * implementation. It then writes the no-exception header and, if there is one, the result,
       * in the order the Proxy reads them.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
         // Answers an interface query with DESCRIPTOR and skips the token check the other cases
         // perform.
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
         // Read order: an int marker, the Bundle contents if the marker is non-zero, then the
         // appId string. The reply then holds the no-exception header and the int returned by
         // login.
         case TRANSACTION_login: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            String arg1 = data.readString();
            int result = this.login(arg0, arg1);
            // The header must precede the result, because the Proxy calls readException before
            // readInt.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_logout: {
            data.enforceInterface(DESCRIPTOR);
            this.logout();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_getDevInfo: {
            data.enforceInterface(DESCRIPTOR);
            Bundle result = this.getDevInfo();
            reply.writeNoException();
            // A null Bundle result is sent as a lone 0. Otherwise a 1 is sent with the contents,
            // written with PARCELABLE_WRITE_RETURN_VALUE because it is a return value.
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_getDevDetail: {
            data.enforceInterface(DESCRIPTOR);
            Bundle result = this.getDevDetail();
            reply.writeNoException();
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         case TRANSACTION_authDevice: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            // authDevice's single string argument is read before the call, and its Bundle result
            // is sent with the same 1/0 marker scheme as getDevInfo.
            Bundle result = this.authDevice(arg0);
            reply.writeNoException();
            if (result != null) {
               reply.writeInt(1);
               result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
               reply.writeInt(0);
            }
            return true;
         }
         // Three strings are read in the order the Proxy wrote them: appPath, packageName,
         // appVersion.
         case TRANSACTION_installApp: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            String arg1 = data.readString();
            String arg2 = data.readString();
            this.installApp(arg0, arg1, arg2);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_installAppEx: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            // The listener arrives as a binder from the caller and is wrapped by
            // OnInstallAppListener.Stub.asInterface, so calls the service makes on it go back to
            // the caller's process.
            OnInstallAppListener arg1 = OnInstallAppListener.Stub.asInterface(data.readStrongBinder());
            this.installAppEx(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_uninstallApp: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            // Here the string comes before the listener binder, unlike installAppEx, where the
            // Bundle marker leads.
            OnUninstallAppListener arg1 = OnUninstallAppListener.Stub.asInterface(data.readStrongBinder());
            this.uninstallApp(arg0, arg1);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setSystemClock: {
            data.enforceInterface(DESCRIPTOR);
            String arg0 = data.readString();
            this.setSystemClock(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setIMEStatus: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            this.setIMEStatus(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_setLanguageType: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            int arg1 = data.readInt();
            // For example, a client call setLanguageType(2, 1) is read as arg0 = 2 and arg1 = 1.
            // The service's int result r is written after the header, and the Proxy returns r.
            int result = this.setLanguageType(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_setChargeDisplayMode: {
            data.enforceInterface(DESCRIPTOR);
            // Any non-zero int is read as true; the Proxy writes 1 or 0.
            boolean arg0 = data.readInt() != 0;
            this.setChargeDisplayMode(arg0);
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_resetSystemSecret: {
            data.enforceInterface(DESCRIPTOR);
            this.resetSystemSecret();
            reply.writeNoException();
            return true;
         }
         case TRANSACTION_getFinancialCardNo: {
            data.enforceInterface(DESCRIPTOR);
            // For this code the listener binder comes before the Bundle marker. Reading them in
            // the other order would take the binder's bytes as the marker and misparse the call.
            OnGetFinancialCardNoListener arg0 = OnGetFinancialCardNoListener.Stub.asInterface(data.readStrongBinder());
            Bundle arg1 = null;
            if (data.readInt() != 0) {
               arg1 = Bundle.CREATOR.createFromParcel(data);
            }
            // The int result follows the header, and the Proxy reads both in that order.
            int result = this.getFinancialCardNo(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getWhiteList: {
            data.enforceInterface(DESCRIPTOR);
            String[] result = this.getWhiteList();
            reply.writeNoException();
            // writeStringArray also handles a null result, which the Proxy's createStringArray
            // turns back into null.
            reply.writeStringArray(result);
            return true;
         }
         case TRANSACTION_setWhiteList: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // createStringArray returns null when the Proxy sent a null array, and an empty array
            // when it sent one with no entries.
            String[] arg1 = data.createStringArray();
            int result = this.setWhiteList(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getUAPIStatistic: {
            data.enforceInterface(DESCRIPTOR);
            String[] result = this.getUAPIStatistic();
            reply.writeNoException();
            reply.writeStringArray(result);
            return true;
         }
         case TRANSACTION_openMixChannelPay: {
            data.enforceInterface(DESCRIPTOR);
            Bundle arg0 = null;
            if (data.readInt() != 0) {
               arg0 = Bundle.CREATOR.createFromParcel(data);
            }
            // The Bundle marker and contents come first here, then the listener binder. For
            // example, openMixChannelPay(null, l) arrives as 0 followed by l's binder.
            OnMixPayResultListener arg1 = OnMixPayResultListener.Stub.asInterface(data.readStrongBinder());
            int result = this.openMixChannelPay(arg0, arg1);
            reply.writeNoException();
            reply.writeInt(result);
            return true;
         }
         case TRANSACTION_getBeeper: {
            data.enforceInterface(DESCRIPTOR);
            Beeper result = this.getBeeper();
            reply.writeNoException();
            // A null driver is written as a null binder. A non-null one is written as its binder,
            // so the client's later calls reach this very object.
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getLEDDriver: {
            data.enforceInterface(DESCRIPTOR);
            LEDDriver result = this.getLEDDriver();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getPrinter: {
            data.enforceInterface(DESCRIPTOR);
            Printer result = this.getPrinter();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getMultipleAppPrinter: {
            data.enforceInterface(DESCRIPTOR);
            MultipleAppPrinter result = this.getMultipleAppPrinter();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getInnerScanner: {
            data.enforceInterface(DESCRIPTOR);
            InnerScanner result = this.getInnerScanner();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getPinPad: {
            data.enforceInterface(DESCRIPTOR);
            PinPad result = this.getPinPad();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getEmvHandler: {
            data.enforceInterface(DESCRIPTOR);
            EmvHandler result = this.getEmvHandler();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getMagCardReader: {
            data.enforceInterface(DESCRIPTOR);
            MagCardReader result = this.getMagCardReader();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getIccCardReader: {
            data.enforceInterface(DESCRIPTOR);
            int arg0 = data.readInt();
            // slot is read as one int and passed on unchanged.
            IccCardReader result = this.getIccCardReader(arg0);
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getCPUCardHandler: {
            data.enforceInterface(DESCRIPTOR);
            // The reader binder sent by the client is wrapped back into an IccCardReader. When it
            // came from this service's getIccCardReader, the binder is this process's own object.
            IccCardReader arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
            CPUCardHandler result = this.getCPUCardHandler(arg0);
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getIndustryCardHandler: {
            data.enforceInterface(DESCRIPTOR);
            IccCardReader arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
            IndustryCardHandler result = this.getIndustryCardHandler(arg0);
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getM1CardHandler: {
            data.enforceInterface(DESCRIPTOR);
            IccCardReader arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
            M1CardHandler result = this.getM1CardHandler(arg0);
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getM0CardHandler: {
            data.enforceInterface(DESCRIPTOR);
            IccCardReader arg0 = IccCardReader.Stub.asInterface(data.readStrongBinder());
            M0CardHandler result = this.getM0CardHandler(arg0);
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getSerialPortDriver: {
            data.enforceInterface(DESCRIPTOR);
            // port is read as one int and passed on unchanged.
            int arg0 = data.readInt();
            SerialPortDriver result = this.getSerialPortDriver(arg0);
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getNetWorkHandler: {
            data.enforceInterface(DESCRIPTOR);
            NetWorkHandler result = this.getNetWorkHandler();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getModemDriver: {
            data.enforceInterface(DESCRIPTOR);
            ModemDriver result = this.getModemDriver();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getLogRecorder: {
            data.enforceInterface(DESCRIPTOR);
            LogRecorder result = this.getLogRecorder();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getFaceCamera: {
            data.enforceInterface(DESCRIPTOR);
            FaceCamera result = this.getFaceCamera();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getExternalEquipment: {
            data.enforceInterface(DESCRIPTOR);
            ExternalEquipment result = this.getExternalEquipment();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         case TRANSACTION_getCashBoxDriver: {
            data.enforceInterface(DESCRIPTOR);
            CashBoxDriver result = this.getCashBoxDriver();
            reply.writeNoException();
            reply.writeStrongBinder(result != null ? result.asBinder() : null);
            return true;
         }
         default:
            // Codes outside 1 to 38, other than INTERFACE_TRANSACTION, go to Binder.onTransact. It
            // returns false for codes it does not know, and that sends the Proxy to its default
            // fallback.
            return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements DeviceServiceEngine {
         /**
          * One fallback shared by all DeviceServiceEngine proxies in the process, set through
          * Stub.setDefaultImpl and used only when transact returns false.
          */
         public static DeviceServiceEngine sDefaultImpl;
         private IBinder mRemote;

         /**
          * Keeps the service's binder; every transaction of this Proxy goes through it.
          */
         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the remote binder rather than this Proxy, so passing the engine to another
          * process passes the service itself.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }

         public int login(Bundle loginBundle, String appId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The marker tells the Stub whether Bundle contents follow, and it is written
               // before appId to match the Stub's read order.
               if (loginBundle != null) {
                  data.writeInt(1);
                  loginBundle.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               data.writeString(appId);
               // When the remote side does not handle the code, the default's return value is
               // returned directly and the reply is never read. With no default set, the method
               // goes on to read the reply as if the call had been handled.
               if (!this.mRemote.transact(Stub.TRANSACTION_login, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().login(loginBundle, appId);
               }
               // The exception header must be consumed before the int, because the service writes
               // writeNoException first. Reading the int first would return the header instead of
               // the result.
               reply.readException();
               result = reply.readInt();
            } finally {
               // finally recycles both parcels on every exit path, including the early return from
               // the default and a RemoteException from transact or readException.
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void logout() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // A void call that falls back to the default also skips readException, so nothing
               // from the reply is looked at.
               if (!this.mRemote.transact(Stub.TRANSACTION_logout, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().logout();
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public Bundle getDevInfo() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Bundle result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // As in every method with a result, the default's value is returned as is, without
               // parcels in between.
               if (!this.mRemote.transact(Stub.TRANSACTION_getDevInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getDevInfo();
               }
               reply.readException();
               // The 1/0 marker decides whether a Bundle follows: 0 gives null, matching the
               // Stub's handling of a null result.
               if (reply.readInt() != 0) {
                  result = Bundle.CREATOR.createFromParcel(reply);
               } else {
                  result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }
            // result is set inside try, and the Bundle is built before the parcels are recycled;
            // it is returned only after finally has run.
            return result;
         }

         public Bundle getDevDetail() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Bundle result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getDevDetail, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getDevDetail();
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

         public Bundle authDevice(String authKey) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Bundle result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(authKey);
               if (!this.mRemote.transact(Stub.TRANSACTION_authDevice, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().authDevice(authKey);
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

         public void installApp(String appPath, String packageName, String appVersion) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(appPath);
               data.writeString(packageName);
               data.writeString(appVersion);
               // On a fallback, the default receives the same three strings in the same order the
               // caller passed them.
               if (!this.mRemote.transact(Stub.TRANSACTION_installApp, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().installApp(appPath, packageName, appVersion);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (params != null) {
                  data.writeInt(1);
                  // Flags 0 are used for argument Bundles, while the Stub writes result Bundles
                  // with PARCELABLE_WRITE_RETURN_VALUE.
                  params.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               // A null listener is written as a null binder. Otherwise the listener's own binder
               // is sent, so a Stub-backed listener receives the service's calls in this process.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_installAppEx, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().installAppEx(params, listener);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(packageName);
               // packageName precedes the listener binder, matching the Stub's uninstallApp case.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_uninstallApp, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().uninstallApp(packageName, listener);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void setSystemClock(String datetime) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeString(datetime);
               if (!this.mRemote.transact(Stub.TRANSACTION_setSystemClock, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setSystemClock(datetime);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void setIMEStatus(int status) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(status);
               if (!this.mRemote.transact(Stub.TRANSACTION_setIMEStatus, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setIMEStatus(status);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public int setLanguageType(int language, int option) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(language);
               data.writeInt(option);
               // For example, setLanguageType(2, 1) writes the token, 2 and 1, and then returns
               // whatever int the service wrote after the header.
               if (!this.mRemote.transact(Stub.TRANSACTION_setLanguageType, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setLanguageType(language, option);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public void setChargeDisplayMode(boolean enable) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The boolean crosses as 1 or 0.
               data.writeInt(enable ? 1 : 0);
               if (!this.mRemote.transact(Stub.TRANSACTION_setChargeDisplayMode, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().setChargeDisplayMode(enable);
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public void resetSystemSecret() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The call carries only the interface token. Without a default, an unhandled code
               // still leads to readException.
               if (!this.mRemote.transact(Stub.TRANSACTION_resetSystemSecret, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  Stub.getDefaultImpl().resetSystemSecret();
                  return;
               }
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         public int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The listener binder goes first and the Bundle marker second. This order must stay
               // in step with onTransact's getFinancialCardNo case.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (params != null) {
                  data.writeInt(1);
                  params.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }
               if (!this.mRemote.transact(Stub.TRANSACTION_getFinancialCardNo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getFinancialCardNo(listener, params);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public String[] getWhiteList() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getWhiteList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getWhiteList();
               }
               reply.readException();
               // The result may be null as well as empty, because createStringArray rebuilds null
               // when the service returned null.
               result = reply.createStringArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int setWhiteList(int listType, String[] whiteList) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            int result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeInt(listType);
               // The array is written with its length, so an empty whiteList and a null one arrive
               // as different values.
               data.writeStringArray(whiteList);
               if (!this.mRemote.transact(Stub.TRANSACTION_setWhiteList, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().setWhiteList(listType, whiteList);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public String[] getUAPIStatistic() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String[] result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getUAPIStatistic, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getUAPIStatistic();
               }
               reply.readException();
               result = reply.createStringArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException {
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
               // Written after the Bundle, unlike getFinancialCardNo, where the listener leads.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_openMixChannelPay, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().openMixChannelPay(params, listener);
               }
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public Beeper getBeeper() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Beeper result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getBeeper, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getBeeper();
               }
               reply.readException();
               // The returned binder is wrapped by Beeper.Stub.asInterface, the same step each
               // driver getter below takes with its own type.
               result = Beeper.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public LEDDriver getLEDDriver() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            LEDDriver result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getLEDDriver, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getLEDDriver();
               }
               reply.readException();
               result = LEDDriver.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public Printer getPrinter() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            Printer result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getPrinter, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getPrinter();
               }
               reply.readException();
               result = Printer.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public MultipleAppPrinter getMultipleAppPrinter() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            MultipleAppPrinter result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getMultipleAppPrinter, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getMultipleAppPrinter();
               }
               reply.readException();
               result = MultipleAppPrinter.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public InnerScanner getInnerScanner() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            InnerScanner result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getInnerScanner, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getInnerScanner();
               }
               reply.readException();
               result = InnerScanner.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public PinPad getPinPad() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            PinPad result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getPinPad, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getPinPad();
               }
               reply.readException();
               result = PinPad.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public EmvHandler getEmvHandler() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            EmvHandler result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getEmvHandler, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getEmvHandler();
               }
               reply.readException();
               // The EmvHandler obtained here is the object through which an EMV process is run;
               // its binder comes back wrapped by EmvHandler.Stub.asInterface.
               result = EmvHandler.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public MagCardReader getMagCardReader() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            MagCardReader result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getMagCardReader, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getMagCardReader();
               }
               reply.readException();
               result = MagCardReader.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public IccCardReader getIccCardReader(int slot) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            IccCardReader result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // slot goes out as a single int.
               data.writeInt(slot);
               if (!this.mRemote.transact(Stub.TRANSACTION_getIccCardReader, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getIccCardReader(slot);
               }
               reply.readException();
               result = IccCardReader.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            CPUCardHandler result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // The reader is sent as its binder, so passing a reader from getIccCardReader lets
               // the service recognize its own object. A null reader is sent as a null binder.
               data.writeStrongBinder(reader != null ? reader.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_getCPUCardHandler, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getCPUCardHandler(reader);
               }
               reply.readException();
               result = CPUCardHandler.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            IndustryCardHandler result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(reader != null ? reader.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_getIndustryCardHandler, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getIndustryCardHandler(reader);
               }
               reply.readException();
               result = IndustryCardHandler.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            M1CardHandler result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(reader != null ? reader.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_getM1CardHandler, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getM1CardHandler(reader);
               }
               reply.readException();
               result = M1CardHandler.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public M0CardHandler getM0CardHandler(IccCardReader reader) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            M0CardHandler result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               data.writeStrongBinder(reader != null ? reader.asBinder() : null);
               if (!this.mRemote.transact(Stub.TRANSACTION_getM0CardHandler, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getM0CardHandler(reader);
               }
               reply.readException();
               result = M0CardHandler.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public SerialPortDriver getSerialPortDriver(int port) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            SerialPortDriver result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // port goes out as a single int.
               data.writeInt(port);
               if (!this.mRemote.transact(Stub.TRANSACTION_getSerialPortDriver, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getSerialPortDriver(port);
               }
               reply.readException();
               result = SerialPortDriver.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public NetWorkHandler getNetWorkHandler() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            NetWorkHandler result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getNetWorkHandler, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getNetWorkHandler();
               }
               reply.readException();
               result = NetWorkHandler.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public ModemDriver getModemDriver() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ModemDriver result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getModemDriver, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getModemDriver();
               }
               reply.readException();
               result = ModemDriver.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public LogRecorder getLogRecorder() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            LogRecorder result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getLogRecorder, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getLogRecorder();
               }
               reply.readException();
               result = LogRecorder.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public FaceCamera getFaceCamera() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            FaceCamera result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getFaceCamera, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getFaceCamera();
               }
               reply.readException();
               result = FaceCamera.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public ExternalEquipment getExternalEquipment() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            ExternalEquipment result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getExternalEquipment, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getExternalEquipment();
               }
               reply.readException();
               result = ExternalEquipment.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
            return result;
         }

         public CashBoxDriver getCashBoxDriver() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            CashBoxDriver result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (!this.mRemote.transact(Stub.TRANSACTION_getCashBoxDriver, data, reply, 0) && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().getCashBoxDriver();
               }
               reply.readException();
               // The last driver getter follows the same pattern: exception header first, then the
               // binder, wrapped by CashBoxDriver.Stub.asInterface.
               result = CashBoxDriver.Stub.asInterface(reply.readStrongBinder());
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
   public static class Default implements DeviceServiceEngine {
      public IBinder asBinder() {
         return null;
      }

      /**
       * Returns 0 without contacting any service. Set as the default through Stub.setDefaultImpl,
       * it is what a proxy returns for a login the remote side does not handle.
       */
      public int login(Bundle loginBundle, String appId) throws RemoteException {
         return 0;
      }

      /**
       * Does nothing, so with Default as the fallback an unhandled logout returns normally.
       */
      public void logout() throws RemoteException {
      }

      public Bundle getDevInfo() throws RemoteException {
         return null;
      }

      public Bundle getDevDetail() throws RemoteException {
         return null;
      }

      public Bundle authDevice(String authKey) throws RemoteException {
         return null;
      }

      public void installApp(String appPath, String packageName, String appVersion) throws RemoteException {
      }

      public void installAppEx(Bundle params, OnInstallAppListener listener) throws RemoteException {
      }

      public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
      }

      public void setSystemClock(String datetime) throws RemoteException {
      }

      public void setIMEStatus(int status) throws RemoteException {
      }

      public int setLanguageType(int language, int option) throws RemoteException {
         return 0;
      }

      public void setChargeDisplayMode(boolean enable) throws RemoteException {
      }

      public void resetSystemSecret() throws RemoteException {
      }

      /**
       * The listener is never called and 0 is returned, so a caller waiting on that listener gets
       * no callback.
       */
      public int getFinancialCardNo(OnGetFinancialCardNoListener listener, Bundle params) throws RemoteException {
         return 0;
      }

      /**
       * Gives null, the same value a proxy yields when the service itself returns a null array.
       */
      public String[] getWhiteList() throws RemoteException {
         return null;
      }

      public int setWhiteList(int listType, String[] whiteList) throws RemoteException {
         return 0;
      }

      public String[] getUAPIStatistic() throws RemoteException {
         return null;
      }

      public int openMixChannelPay(Bundle params, OnMixPayResultListener listener) throws RemoteException {
         return 0;
      }

      /**
       * With Default installed as the fallback, a client cannot tell an unhandled getter from a
       * missing device, since both give null.
       */
      public Beeper getBeeper() throws RemoteException {
         return null;
      }

      public LEDDriver getLEDDriver() throws RemoteException {
         return null;
      }

      public Printer getPrinter() throws RemoteException {
         return null;
      }

      public MultipleAppPrinter getMultipleAppPrinter() throws RemoteException {
         return null;
      }

      public InnerScanner getInnerScanner() throws RemoteException {
         return null;
      }

      public PinPad getPinPad() throws RemoteException {
         return null;
      }

      public EmvHandler getEmvHandler() throws RemoteException {
         return null;
      }

      public MagCardReader getMagCardReader() throws RemoteException {
         return null;
      }

      /**
       * The slot, reader and port arguments of the getters from here on are ignored.
       */
      public IccCardReader getIccCardReader(int slot) throws RemoteException {
         return null;
      }

      public CPUCardHandler getCPUCardHandler(IccCardReader reader) throws RemoteException {
         return null;
      }

      public IndustryCardHandler getIndustryCardHandler(IccCardReader reader) throws RemoteException {
         return null;
      }

      public M1CardHandler getM1CardHandler(IccCardReader reader) throws RemoteException {
         return null;
      }

      public M0CardHandler getM0CardHandler(IccCardReader reader) throws RemoteException {
         return null;
      }

      public SerialPortDriver getSerialPortDriver(int port) throws RemoteException {
         return null;
      }

      public NetWorkHandler getNetWorkHandler() throws RemoteException {
         return null;
      }

      public ModemDriver getModemDriver() throws RemoteException {
         return null;
      }

      public LogRecorder getLogRecorder() throws RemoteException {
         return null;
      }

      public FaceCamera getFaceCamera() throws RemoteException {
         return null;
      }

      public ExternalEquipment getExternalEquipment() throws RemoteException {
         return null;
      }

      public CashBoxDriver getCashBoxDriver() throws RemoteException {
         return null;
      }
   }
}
