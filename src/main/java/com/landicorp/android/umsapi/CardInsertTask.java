/*
 * Powers up the user card slot through the reader from getCardReader and, only if that succeeds,
 * records insert as the entry mode and starts an EMV process with the driver's auth data and EMV
 * extras. Every outcome is reported through the driver's delegate: a failed power-up sends two
 * errors, a started process sends onStartPboc, a pending transaction goes to notifyLastEMVData,
 * and anything else aborts the process and reports the device busy.
 */
package com.landicorp.android.umsapi;

import android.content.Intent;
import android.os.RemoteException;

import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;
import com.landicorp.android.umsapi.core.CardEntryMode;
import com.landicorp.android.umsapi.core.DeviceTask;
import com.landicorp.android.umsapi.core.ServiceConnector;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.ICCardReader;

class CardInsertTask extends DeviceTask {
    /**
     * The only route to the driver, whose fields this task reads and writes.
     */
    final IcCardListener icListener;

    CardInsertTask(IcCardListener icCardListener, ServiceConnector parent) {
        super(parent);
        this.icListener = icCardListener;
    }

    // Powers up the inserted card and starts the EMV process on it.
    @Override
    protected void onServiceConnected(DeviceService deviceService) throws RemoteException {
        ICCardReader icCardReader = getCardReader("USERCARD");
        if (!icCardReader.powerUp(new Intent())) {
            this.icListener.driver.delegate.onError(ErrorCode.UNKNOWN, "卡片上电失败, " + this.icListener.describeError(icCardReader.getLastError()));
            this.icListener.driver.delegate.onError(ErrorCode.UNKNOWN, "读取IC卡错误，请刷卡或按取消键退出");
            return;
        }
        // Must be set before the next line, which passes this mode to getEmvProcess.
        this.icListener.driver.cardEntryMode = CardEntryMode.CARD_INSERT;
        this.icListener.driver.emvProcess = this.icListener.driver.serviceConnector.getEmvProcess(this.icListener.driver.cardEntryMode, "USERCARD");
        Intent extras = new Intent().putExtra("authData", this.icListener.driver.lastAuthData).putExtras(this.icListener.driver.emvExtras);
        if (this.icListener.driver.emvProcess.startProcess(extras)) {
            this.icListener.driver.delegate.onStartPboc();
        } else if (extras.getBooleanExtra("hasPendingTransaction", false)) {
            this.icListener.driver.notifyLastEMVData(extras);
        } else {
            this.icListener.driver.emvProcess.abortProcess();
            this.icListener.driver.delegate.onError(ErrorCode.DEVICE_BUSY, "设备忙，正在进行IC卡交互");
        }
    }
}
