// Stand-in for the Landi terminal device service API (AIDL); no such service runs here.
package com.dorsaza.api.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The terminal's device service: authentication, card readers, EMV kernel, PIN pad, printer. */
public interface DeviceService extends IInterface {

    /** The intent action the service is bound with. */
    String ACTION = "com.dorsaza.api.aidl.DeviceService";

    Bundle authenticateDevice(String random) throws RemoteException;

    Bundle getDeviceInfo() throws RemoteException;

    /** readerType: "MAG", "INSERT" or "RF"; name: the slot, e.g. "USERCARD". */
    ICCardReader getCardReader(String readerType, String name) throws RemoteException;

    /** The EMV kernel for a card entry ("CARD_INSERT", "RF_CARD") in a slot. */
    EMVL2Handler getEmvHandler(String entryMode, String name) throws RemoteException;

    /** Starts PIN entry; the result is broadcast to the PIN listener. */
    void startPinInput(Bundle params) throws RemoteException;

    /** Prints text; the printer status is broadcast to the print listener. */
    void print(String text) throws RemoteException;

    /** Turns the binder of a bound service into the interface. */
    abstract class Stub {

        public static DeviceService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(ACTION);
            return local instanceof DeviceService ? (DeviceService) local : null;
        }
    }
}
