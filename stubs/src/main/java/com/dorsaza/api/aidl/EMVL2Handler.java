// Stand-in for the Landi terminal device service API (AIDL); no such service runs here.
package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.RemoteException;

/** The terminal's EMV level 2 kernel: its tables and a running transaction. */
public interface EMVL2Handler {

    boolean startProcess(Intent params) throws RemoteException;

    void abortProcess() throws RemoteException;

    void selectApplication(int index) throws RemoteException;

    /** Hands the host's answer to the card; results come back in the same intent. */
    boolean finishOnline(Intent params) throws RemoteException;

    void clearAidParameters() throws RemoteException;

    void addAidParameter(Intent aid) throws RemoteException;

    void removeAidParameter(String aid) throws RemoteException;

    void clearPublicKeyParameters() throws RemoteException;

    void setPublicKeyParameter(Intent key) throws RemoteException;

    void removePublicKeyParameter(String rid, int index) throws RemoteException;

    int getLastError() throws RemoteException;
}
