package com.dorsaza.upos.sdk.atm.cashservice.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.IATMDevice_Service;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * <code>CNMD050</code> can be used to manage the Cash function through the
 * ATM device service.
 */
public class CNMD050 implements SdkEntity {
    /**
     * Every instance logs under this tag, including the many error-level "NO Instance" lines.
     */
    private static final String TAG = "CashService";
    private IATMDevice_Service service = null;
    private Context context = null;
    /**
     * Shared instance kept by getinstance. It holds the context it was first built with for the
     * life of the process.
     */
    public static CNMD050 m_nmd050;
    private static final String SERVICE_ACTION = "com.dorsaza.upos.sdk.atm.deviceService";
    /**
     * Callbacks only arrive after CDM_Login has stored statusListener, so it is set when read
     * here. Login listeners are notified before onStatus(0), so they hear of the connection first.
     */
    public ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service_temp) {
            service = IATMDevice_Service.Stub.asInterface(service_temp);
            Log.e(TAG, "onServiceConnected");
            notifyEvent();
            statusListener.onStatus(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.e(TAG, "onServiceDisconnected");
            // The service field keeps the old binder here. Calls made after a disconnect still
            // reach it and come back as RemoteException (-1), not -2.
            statusListener.onStatus(1);
        }
    };
    private OnCashServiceStatusListener statusListener;
    private boolean bound = false;

    /**
     * No public constructor.
     *
     * @param context <code>CNMD050</code> context.
     */
    private CNMD050(Context context) {
        this.context = context;
    }

    /**
     * Holds CashEventListener objects. The same listener may be added twice, and it then gets two
     * events per connection.
     */
    private Vector listeners = new Vector();

    /**
     * Add a Cashevent listener.
     *
     * @param cn Cashevent listener.
     * @see #Detach
     */
    public void addListener(CashEventListener cn) {
        listeners.addElement(cn);
    }

    /**
     * Remove a Cashevent listener.
     *
     * @param cn Cashevent listener.
     */
    public void Detach(CashEventListener cn) {
        // Removes only the first matching entry. A listener added twice stays registered once.
        listeners.remove(cn);
    }

    /**
     * Notify the event information.
     */
    public void notifyEvent() {
        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {

            CashEventListener e = (CashEventListener) en.nextElement();
            // Each listener gets its own LoginEvent, whose source is this instance.
            e.onEvent(new LoginEvent(this));
        }
    }

    /**
     * Only the first call's context is used. Contexts passed in later calls are ignored.
     */
    public static CNMD050 getinstance(Context context) {
        if (m_nmd050 != null)

            return m_nmd050;

        m_nmd050 = new CNMD050(context);

        return m_nmd050;

    }

    /**
     * Log in to CDM by binding the device service.
     *
     * @param statusListener Receives the service status.
     * @return <br/>
     * -1 Listener is null or binding failed <br/>
     * 0 Binding started <br/>
     * @see OnCashServiceStatusListener#onStatus(int)
     * @see #CDM_Logout
     */
    public int CDM_Login(final OnCashServiceStatusListener statusListener) {
        if (statusListener == null)
            return -1;
        // Stored before binding because both connection callbacks read it.
        this.statusListener = statusListener;
        Log.e(TAG, "CDM_Login");
        // CDM_Logout clears conn, so a later login builds a new connection here. It reads the
        // listener through CNMD050.this, so it always sees the one stored last.
        if (conn == null) {
            conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service_temp) {
                    service = IATMDevice_Service.Stub.asInterface(service_temp);
                    Log.e(TAG, "onServiceConnected");
                    notifyEvent();
                    CNMD050.this.statusListener.onStatus(0);
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                    Log.e(TAG, "onServiceDisconnected");
                    CNMD050.this.statusListener.onStatus(1);
                }
            };
        }
        Intent intent = new Intent(SERVICE_ACTION);
        // Android 5+ refuses an implicit service intent, so the service answering the action is
        // named explicitly; with none installed the bind fails.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found != null && !found.isEmpty()) {
            intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        }
        if (found == null || found.isEmpty() || !context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            Log.e(TAG, "BindService Failure");
            // On bind failure the listener hears 1 right away, and bound stays false so logout
            // won't unbind.
            this.statusListener.onStatus(1);
            return -1;
        }
        // Here bound only means the bind request was accepted. service stays null until
        // onServiceConnected, so device calls made before then return -2.
        bound = true;
        return 0;
    }

    /**
     * Log out from CDM.
     */
    public void CDM_Logout() {
        Log.e(TAG, "CDM_Logout isBind:" + bound);
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // guards it. unbindService does not call onServiceDisconnected, so the listener hears no
        // status on logout.
        if (bound)
            context.unbindService(conn);
        bound = false;
        // The service field is not cleared, so methods still try the old binder after logout.
        conn = null;
    }

    /**
     * Open the device connection.
     *
     * @param PortNum         Port.
     * @param msDeadlockCount Timeout.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     * @see #CDM_CloseConnect
     */
    public int CDM_OpenConnect(String PortNum, long msDeadlockCount) {
        // Shared return pattern: -2 when no binder has been received yet, -1 when the binder call
        // throws, otherwise the service's own result unchanged.
        try {
            if (service != null)
                return service.CDM_OpenConnect(PortNum, msDeadlockCount);
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Close the device connection.
     *
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     * @see #CDM_OpenConnect
     */
    public int CDM_CloseConnect() {
        try {
            if (service != null)
                return service.CDM_CloseConnect();
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Get SNR status.
     *
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CDM_GetSNRStatus() {
        try {
            if (service != null)
                return service.CDM_GetSNRStatus();
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Init cash Service.
     *
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CDM_Init() {
        try {
            if (service != null)
                return service.CDM_Init();
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Get Cash service status.
     *
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Cash Service Status <br/>
     */
    public int CDM_GetStatus() {
        try {
            if (service != null) {
                return service.CDM_GetStatus();
            } else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Reset the cassette information.
     */
    public void ResetCassetteInf() {
        // Void wrappers give no result. A missing binder or a binder failure is only logged, so
        // the caller cannot tell.
        try {
            if (service != null)
                service.ResetCassetteInf();
            else
                Log.e(TAG, "NO Instance");
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set cash service status Lock.
     *
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     * @see #CDM_Unlock
     */
    public int CDM_Lock() {
        try {
            if (service != null)
                return service.CDM_Lock();
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Set cash service status unlock.
     *
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     * @see #CDM_Lock
     */
    public int CDM_Unlock() {
        try {
            if (service != null)
                return service.CDM_Unlock();
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;

        }

    }

    /**
     * Add cash.
     *
     * @param money The amount of money added.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CDM_AddCash(int money) {
        try {
            if (service != null)
                return service.CDM_AddCash(money);
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Get cassette IDs.
     *
     * @param CST  Remote array output parameters.
     * @param nLen CST length.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CDM_GetCassetteID(CASSETTEID[] CST, int[] nLen) {
        try {
            if (service != null) {
                // Results come back in CST and nLen, not in the return value. On -1 or -2 this
                // method leaves both untouched.
                return service.CDM_GetCassetteID(CST, nLen);
            } else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Get cash box information.
     *
     * @param cassettes Remote array output parameters.
     * @param nLen      Cash box length.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CDM_GetCassetteInfo(CASSETTEINFO[] cassettes, int[] nLen) {
        try {
            if (service != null) {
                // Same output-parameter use as CDM_GetCassetteID: read cassettes and nLen only
                // after a service result.
                return service.CDM_GetCassetteInfo(cassettes, nLen);
            } else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Initiate cash dispensing transaction.
     *
     * @param nAmnt         The amount of money dispensing.
     * @param paskAmtType   Amount type.
     * @param OnCashDispnse Dispense listener.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     * @see OnCashDispenseListener
     */
    public int CDM_Dispense(int nAmnt, int paskAmtType, OnCashDispenseListener OnCashDispnse) {
        try {
            // The dispense outcome is delivered to OnCashDispnse. The return value only reports
            // how the request call itself went.
            if (service != null)
                return service.CDM_Dispense(nAmnt, paskAmtType, OnCashDispnse);
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Clear all counter.
     */
    public void CDM_ClearCounters() {
        try {
            if (service != null)
                service.CDM_ClearCounters();
            else
                Log.e(TAG, "NO Instance");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get SIU information.
     */
    public int SIU_GetStatus() {
        try {
            if (service != null)
                return service.SIU_GetStatus();
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Check door status.
     *
     * @param nPos Enquiry door status.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     */
    public int SIU_GetDoorStatus(int nPos) {
        try {
            if (service != null)
                return service.SIU_GetDoorStatus(nPos);
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Set light on or off.
     *
     * @param nID   The type of light.
     * @param nMode Light mode.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int SIU_SetLight(int nID, int nMode) {
        try {
            if (service != null)
                return service.SIU_SetLight(nID, nMode);
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Get light status.
     *
     * @param nID The type of light.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     */
    public int SIU_GetLight(int nID) {
        try {
            if (service != null) {
                return service.SIU_GetLight(nID);
            } else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Start camera.
     *
     * @param nCamera Camera ID.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CAM_StartMonitor(int nCamera) {
        try {
            if (service != null)
                return service.CAM_StartMonitor(nCamera);
            else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Close camera.
     *
     * @param nCamera Camera ID.
     * @return <br/>
     * -1 Binder Exception <br/>
     * -2 Error <br/>
     * Else Result <br/>
     */
    public int CAM_StopMonitor(int nCamera) {
        try {
            if (service != null) {
                return service.CAM_StopMonitor(nCamera);
            } else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Load PIN key.
     */
    public int PINPAD_LoadKey(int nKeyIndex, String pKey) {
        try {
            if (service != null)
                return service.PINPAD_LoadKey(nKeyIndex, pKey);
            else {
                Log.e(TAG, "NO Instance");
                // Unlike the other wrappers, a missing binder returns -1 here, the same as a
                // binder failure.
                return -1;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Write a log line.
     */
    public int WriteLog(int nLogLevel, String pLineData) {
        try {
            if (service != null) {
                return service.WriteLog(nLogLevel, pLineData);
            } else {
                Log.e(TAG, "NO Instance");
                return -2;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * Set log information.
     */
    public void SetLogInfo(int nLogNum, String pDaystoKeep, String pLogFilePath, int nLogLevel,
                           int nMainPackFlag) {
        try {
            if (service != null)
                service.SetLogInfo(nLogNum, pDaystoKeep, pLogFilePath, nLogLevel, nMainPackFlag);
            else
                Log.e(TAG, "NO Instance");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getting the log from ATM and send it out through the listener.
     */
    public void getActiveLog(int count, String packType, OnActiveLogListener listener) {
        try {
            if (service != null) {
                // Returns nothing. Log data arrives only through the listener, and never arrives
                // if there is no binder.
                service.CDM_GetActiveLog(count, packType, listener);
            } else {
                Log.e(TAG, "NO Instance");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cash recover. The result is reported through the listener.
     *
     * @param cashRecoverListener Cash recover status.
     */
    public void cashRecover(OnCashRecoverListener cashRecoverListener) {
        try {
            if (service != null) {
                service.CDM_CashRecover(cashRecoverListener);
            } else {
                Log.e(TAG, "NO Instance");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Query whether the cash has been taken. The result is reported through the listener.
     *
     * @param cashGettedLinstener Cash taken status.
     * @param type                Query type.
     */
    public void cashGettedStatus(OnCashGettedLinstener cashGettedLinstener, int type) {
        try {
            if (service != null) {
                Log.e(TAG, "cashGettedStatus to service");
                service.CDM_CashGettedStatus(cashGettedLinstener, type);
            } else {
                Log.e(TAG, "NO Instance");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Device alarm. The status is reported through the listener.
     *
     * @param type           Device type.
     * @param code           Alarm code.
     * @param reason         Alarm reason.
     * @param alarmListerner Callback.
     */
    public void closeDeviceAlarm(String type, String code, String reason,
                                 OnAlarmListerner alarmListerner) {
        try {
            if (service != null) {
                Log.e(TAG, "closeDeviceAlarm to service");
                service.close_deviceAlarm(type, code, reason, alarmListerner);
            } else {
                Log.e(TAG, "NO Instance");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get ATM device information.
     *
     * @return Bundle ATM device information, or null if unavailable.
     */
    public Bundle getATMDevInfo() {
        // Stays null when there is no binder or the call throws. Callers must check for null.
        Bundle bundleDevInfo = null;
        try {
            if (service != null) {
                Log.e(TAG, "closeDeviceAlarm to service");
                bundleDevInfo = service.getATMDevInfo();
            } else {
                Log.e(TAG, "NO Instance");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bundleDevInfo;
    }

    /**
     * Operate the CDM system.
     * @param type Operation type.<br>
     * @param data Operation data.<br>
     * @return Result string, empty on binder exception.<br>
     */
    public String operationCDMSystem(String type,String data){
        // Stays empty if the binder call throws.
        String CDMInfo = "";
        try {
            // There is no binder null check here. Call only after onServiceConnected, or a
            // NullPointerException escapes to the caller.
            CDMInfo =  service.operationCDMSystem(type,data);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"operationCDMSystem:"+ CDMInfo);
        return CDMInfo;
    }

    /**
     * Cash SNR.<br>
     *
     * @param utiType Type.<br>
     * @param nSens Sensitivity.<br>
     * @param cashGetSNRListener Callback.<br>
     * @return Result, -1 on binder exception.<br>
     */
    public int getCashSNR(String utiType,int nSens,OnCashSNRListener cashGetSNRListener){
        // Stays -1 if the binder call throws.
        int nRet = -1;
        try {
            // There is no binder null check here. Call only after onServiceConnected.
            nRet =  service.Cash_GetSNR(utiType,nSens,cashGetSNRListener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"Cash_GetSNR:"+ nRet);
        return nRet;
    }

    /**
     * Get cash device status info.<br>
     * @param devStatusListener Cash Device Status Info.<br>
     * @return Result, -1 on binder exception.<br>
     */
    public int getDevStatus(OnDevStatusListener devStatusListener){
        int nRet = -1;
        try {
            // There is no binder null check here. Call only after onServiceConnected. The result
            // is logged only when the call succeeds.
            nRet = service.Get_DevStatus(devStatusListener);
            Log.d(TAG,"Get_DevStatus:"+ nRet);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nRet;
    }

    /**
     * Start camera.<br>
     *
     * @param nCamera Camera ID.<br>
     * @param startTime Start time<br>
     * @param sessionName Session name<br>
     * @return Result, -1 on binder exception.<br>
     */
    public int startCAMMonitorExc(int nCamera,String startTime,String sessionName){
        int nRet = -1;
        try {
            // There is no binder null check here. Call only after onServiceConnected. On
            // RemoteException the result stays -1.
            nRet =  service.CAM_StartMonitorExc(nCamera,startTime,sessionName);
            Log.d(TAG,"CAM_StartMonitorExc:"+ nRet);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return nRet;
    }
}
