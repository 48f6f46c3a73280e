package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the ATM cash dispenser service (action "com.dorsaza.upos.sdk.atm.deviceService"):
 * cassettes of notes, dispensing an amount from the largest notes down, the notes waiting to be
 * taken with their serial numbers, and the log written to it. Parcels pass through the Proxy as
 * across processes.
 */
public class AtmServiceStandIn extends IATMDevice_Service.Stub {
    /** Note value and count of each cassette, set by the caller. */
    public final int[] denominations;
    public final int[] counts;
    public boolean opened;
    public boolean locked;
    public int presented;
    /** Serial numbers of the notes last dispensed: the cassette's ID and the note's place in it. */
    public final List<String> serials = new ArrayList<>();
    public final List<String> log = new ArrayList<>();

    public AtmServiceStandIn(int[] denominations, int[] counts) {
        this.denominations = denominations;
        this.counts = counts;
    }

    /**
     * Android's Binder lookup would return this object for its own descriptor, because a generated
     * Stub attaches itself in its constructor, and asInterface would then call its methods
     * directly. Answering null for every descriptor makes asInterface wrap it in the Proxy
     * instead, so each call is written to a Parcel and runs through onTransact.
     */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    private CASSETTEINFO info(int i) {
        CASSETTEINFO info = new CASSETTEINFO();
        info.sCassetteID = new CASSETTEID();
        info.sCassetteID.nIndex = i + 1;
        info.sCassetteID.szID = "CST" + (i + 1);
        info.nDenomination = denominations[i];
        info.szCurrency = "CNY";
        info.nCount = counts[i];
        return info;
    }

    private CASSETTEINFO[] infos() {
        CASSETTEINFO[] all = new CASSETTEINFO[counts.length];
        for (int i = 0; i < all.length; i++) {
            all[i] = info(i);
        }
        return all;
    }

    @Override
    public int CDM_OpenConnect(String name, long timeout) {
        opened = true;
        return 0;
    }

    @Override
    public int CDM_CloseConnect() {
        opened = false;
        return 0;
    }

    @Override
    public int CDM_Init() {
        return opened ? 0 : 1;
    }

    @Override
    public int CDM_GetStatus() {
        return opened ? 0 : 1;
    }

    @Override
    public int CDM_GetSNRStatus() {
        return 0;
    }

    @Override
    public void ResetCassetteInf() {
    }

    @Override
    public int CDM_Lock() {
        locked = true;
        return 0;
    }

    @Override
    public int CDM_Unlock() {
        locked = false;
        return 0;
    }

    /** Adds notes to the first cassette. */
    @Override
    public int CDM_AddCash(int cash) {
        counts[0] += cash;
        return 0;
    }

    @Override
    public int CDM_GetCassetteID(CASSETTEID[] cassinets, int[] input) {
        int n = Math.min(cassinets.length, counts.length);
        for (int i = 0; i < n; i++) {
            cassinets[i] = info(i).sCassetteID;
        }
        input[0] = n;
        return 0;
    }

    @Override
    public int CDM_GetCassetteInfo(CASSETTEINFO[] cassinets, int[] input) {
        int n = Math.min(cassinets.length, counts.length);
        for (int i = 0; i < n; i++) {
            cassinets[i] = info(i);
        }
        input[0] = n;
        return 0;
    }

    /** Pays the amount from the largest notes down; an amount the cassettes cannot make fails. */
    @Override
    public int CDM_Dispense(int cash, int mode, OnCashDispenseListener callback) throws RemoteException {
        if (!opened || locked) {
            callback.showResult(1, "device not ready", null);
            return 1;
        }
        int[] take = new int[counts.length];
        int left = cash;
        Integer[] order = new Integer[counts.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> denominations[b] - denominations[a]);
        for (int i : order) {
            take[i] = Math.min(left / denominations[i], counts[i]);
            left -= take[i] * denominations[i];
        }
        if (left != 0) {
            callback.showResult(2, "amount cannot be paid", null);
            return 2;
        }
        serials.clear();
        for (int i = 0; i < counts.length; i++) {
            for (int n = 0; n < take[i]; n++) {
                serials.add(String.format("%s%06d", info(i).sCassetteID.szID, counts[i]--));
            }
        }
        presented = cash;
        callback.showResult(0, null, infos());
        return 0;
    }

    @Override
    public void CDM_ClearCounters() {
        presented = 0;
    }

    @Override
    public int SIU_GetStatus() {
        return 0;
    }

    @Override
    public int SIU_GetDoorStatus(int cassetteId) {
        return 0;
    }

    @Override
    public int SIU_SetLight(int lightId, int status) {
        return 0;
    }

    @Override
    public int SIU_GetLight(int lightId) {
        return 0;
    }

    @Override
    public int CAM_StartMonitor(int timeout) {
        return 0;
    }

    @Override
    public int CAM_StartMonitorExc(int level, String path, String fileName) {
        return 0;
    }

    @Override
    public int CAM_StopMonitor(int timeout) {
        return 0;
    }

    @Override
    public int PINPAD_LoadKey(int channel, String key) {
        return 0;
    }

    @Override
    public int WriteLog(int level, String message) {
        log.add(message);
        return 0;
    }

    @Override
    public void SetLogInfo(int level, String module, String tag, int count, int days) {
    }

    @Override
    public void CDM_GetActiveLog(int level, String module, OnActiveLogListener callback) {
    }

    /** Takes back notes presented and not taken. */
    @Override
    public void CDM_CashRecover(OnCashRecoverListener callback) throws RemoteException {
        presented = 0;
        callback.status(0);
    }

    /** The customer takes the notes presented; 1 when none are waiting. */
    @Override
    public int CDM_CashGettedStatus(OnCashGettedLinstener callback, int time) throws RemoteException {
        int code = presented > 0 ? 0 : 1;
        presented = 0;
        callback.gettedStatus(code);
        return 0;
    }

    /** The serial numbers of the notes last dispensed, comma-separated; 1 when none were. */
    @Override
    public int Cash_GetSNR(String name, int time, OnCashSNRListener callback) throws RemoteException {
        callback.showResult(serials.isEmpty() ? 1 : 0, String.join(",", serials));
        return 0;
    }

    @Override
    public int Get_DevStatus(OnDevStatusListener bind) throws RemoteException {
        Bundle status = new Bundle();
        status.putString("open", String.valueOf(opened));
        status.putString("lock", String.valueOf(locked));
        bind.showResult(status);
        return 0;
    }

    @Override
    public void close_deviceAlarm(String trans_num, String trans_time, String trans_way, OnAlarmListerner callback) {
    }

    @Override
    public Bundle getATMDevInfo() {
        return null;
    }

    @Override
    public String operationCDMSystem(String data, String jsonData) {
        return null;
    }
}
