// Stand-in for the Landi terminal device service API (AIDL); no such service runs here.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.RemoteException;

/** A card reader of the terminal (stripe, contact or contactless). */
public interface ICCardReader {

    /** Starts waiting for a card; what is found is broadcast to the reader's listener. */
    void startSearch(Intent params) throws RemoteException;

    void stopSearch() throws RemoteException;

    boolean powerUp(Intent params) throws RemoteException;

    boolean powerDown() throws RemoteException;

    byte[] exchangeApdu(byte[] apdu) throws RemoteException;

    int getLastError() throws RemoteException;
}
