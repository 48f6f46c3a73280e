/*
 * Exposes the operations of a CNMD050 instance under shorter method names. Each call is forwarded
 * one-to-one with its arguments unchanged, and whatever the device returns is returned. Most
 * methods that return an int log that result at debug level, and some also log their inputs.
 * logout, resetCassetteInf, clearCounters and cashRecover forward without logging, and login
 * returns its code unlogged. The class keeps no state besides the device reference. Call order and
 * threading therefore follow CNMD050's own rules, and callers of listener-taking methods hand
 * those listeners straight to the device.
 */
package com.dorsaza.upos.sdk.atm.cashservice;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnActiveLogListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnAlarmListerner;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashDispenseListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashGettedLinstener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashRecoverListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnCashSNRListener;
import com.dorsaza.upos.sdk.atm.cashservice.aidl.OnDevStatusListener;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEID;
import com.dorsaza.upos.sdk.atm.cashservice.bean.CASSETTEINFO;
import com.dorsaza.upos.sdk.atm.cashservice.system.CNMD050;
import com.dorsaza.upos.sdk.atm.cashservice.system.OnCashServiceStatusListener;

public class CashServiceManager implements SdkEntity{
    private static final String TAG = "CashServiceManager";
    /**
     * Assigned only in the constructor and dereferenced by every method, so a null device makes
     * any call throw NullPointerException.
     */
    private CNMD050 device;

    public CashServiceManager(CNMD050 device) {
        this.device = device;
    }

    /**
     * The device code is returned as is, and unlike most calls here it is not logged.
     */
    public int login(OnCashServiceStatusListener listener) {
        return device.CDM_Login(listener);
    }

    public void logout() {
        device.CDM_Logout();
    }

    public int init() {
        int result = device.CDM_Init();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int closeConnect() {
        int result = device.CDM_CloseConnect();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int startMonitor(int nCamera) {
        Log.d(TAG, "arg0:" + nCamera);
        int result = device.CAM_StartMonitor(nCamera);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    /**
     * The logical name and deadlock count are logged before the device call, so the request still
     * shows in the log if CDM_OpenConnect throws.
     */
    public int openConnect(String lpLogicalName, long msDeadlockCount) {
        Log.d(TAG, "arg0:" + lpLogicalName + " arg1:" + msDeadlockCount);
        int result = device.CDM_OpenConnect(lpLogicalName, msDeadlockCount);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int getStatus() {
        int result = device.CDM_GetStatus();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public void resetCassetteInf() {
        device.ResetCassetteInf();
    }

    public int lock() {
        int result = device.CDM_Lock();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int unlock() {
        int result = device.CDM_Unlock();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int addCash(int money) {
        int result = device.CDM_AddCash(money);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    /**
     * The arrays are handed to the device unchanged, so filling cassetteIDs and iCount happens
     * inside CNMD050. This method only logs and returns the code.
     */
    public int getCassetteID(CASSETTEID[] cassetteIDs, int[] iCount) {
        int result = device.CDM_GetCassetteID(cassetteIDs, iCount);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int getCassetteInfo(CASSETTEINFO[] cassetteINFOs, int[] iCount) {
        int result = device.CDM_GetCassetteInfo(cassetteINFOs, iCount);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    /**
     * lpCassetteNumbers is a single int here and is passed unchanged. The listener's one callback,
     * showResult, carries a result code, error text and a CASSETTEINFO array.
     */
    public int dispense(int nTotalNumbers, int lpCassetteNumbers, OnCashDispenseListener onCashDispenseListener) {
        int result = device.CDM_Dispense(nTotalNumbers, lpCassetteNumbers, onCashDispenseListener);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public void clearCounters() {
        device.CDM_ClearCounters();
    }

    public int getSNRStatus() {
        int result = device.CDM_GetSNRStatus();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int getSiuStatus() {
        int result = device.SIU_GetStatus();
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int getDoorStatus(int nPos) {
        int result = device.SIU_GetDoorStatus(nPos);
        Log.d(TAG, "ret:" + result);
        return result;
    }

    public int setLight(int nID, int nMode) {
        int result = device.SIU_SetLight(nID, nMode);
        Log.d(TAG, "result:" + result);
        return result;
    }

    public int getLight(int nID) {
        int result = device.SIU_GetLight(nID);
        Log.d(TAG, "result:" + result);
        return result;
    }

    public int stopMonitor(int nCamera) {
        int result = device.CAM_StopMonitor(nCamera);
        Log.d(TAG, "result:" + result);
        return result;
    }

    /**
     * Only the result code is logged; the key string is not.
     */
    public int LoadKey(int nID, String sKey) {
        int result = device.PINPAD_LoadKey(nID, sKey);
        Log.d(TAG, "result:" + result);
        return result;
    }

    public int WriteLog(int nLevel, String sLogData) {
        int result = device.WriteLog(nLevel, sLogData);
        Log.d(TAG, "result:" + result);
        return result;
    }

    /**
     * All five log settings are written to the debug log before being passed to the device.
     */
    public void SetLogInfo(int LogLevel, String pFileLocation, String pFileName, int iMaxSize, int iKeepingDate) {
        Log.d(TAG, "LogLevel:" + LogLevel + " pFileLocation:" + pFileLocation
                + " pFileName:" + pFileName + " iMaxSize:" + iMaxSize + " iKeepingDate:" + iKeepingDate);
        device.SetLogInfo(LogLevel, pFileLocation, pFileName, iMaxSize, iKeepingDate);
    }

    /**
     * The log labels arg0 as type and arg1 as date. Both values reach the device unchanged.
     */
    public void getActiveLog(int arg0, String arg1, OnActiveLogListener listener) {
        Log.d(TAG, "type:" + arg0 + " date:" + arg1);
        device.getActiveLog(arg0, arg1, listener);
    }

    public void cashRecover(OnCashRecoverListener listener) {
        device.cashRecover(listener);
    }

    public void cashGettedStatus(OnCashGettedLinstener linstener, int timeout) {
        Log.d(TAG, "timeout:" + timeout);
        device.cashGettedStatus(linstener, timeout);
    }

    /**
     * The three strings are logged under the labels operateRole, phoneNum and validateMsg before
     * forwarding, so their values appear in the debug log.
     */
    public void closeDeviceAlarm(String arg0, String arg1, String arg2, OnAlarmListerner listerner) {
        Log.d(TAG, "operateRole:" + arg0 + " phoneNum:" + arg1 + " validateMsg:" + arg2);
        device.closeDeviceAlarm(arg0, arg1, arg2, listerner);
    }

    /**
     * The Bundle is returned exactly as received, and only its string form is logged.
     */
    public Bundle getATMDevInfo() {
        Bundle ret = device.getATMDevInfo();
        Log.d(TAG, "getATMDevInfo:" + ret);
        return ret;
    }

    public String operationCDMSystem(String type, String data) {
        String result = device.operationCDMSystem(type, data);
        Log.d(TAG, "operationCDMSystem:" + result);
        return result;
    }

    public int getCashSNR(String utiType, int nCount, OnCashSNRListener listener) {
        int ret = device.getCashSNR(utiType, nCount, listener);
        Log.d(TAG, "getCashSNR:" + ret);
        return ret;
    }

    public int getDevStatus(OnDevStatusListener listener) {
        int ret = device.getDevStatus(listener);
        Log.d(TAG, "getDevStatus:" + ret);
        return ret;
    }

    public int startCAMMonitorExc(int nCamera, String sAccountNumber, String sSequenceNumber) {
        int ret = device.startCAMMonitorExc(nCamera, sAccountNumber, sSequenceNumber);
        Log.d(TAG, "startCAMMonitorExc:" + ret);
        return ret;
    }
}
