/*
 * Runs device open, close and send requests on a background looper, one message at a time, for
 * CommunicationManager, which posts MSG_OPEN, MSG_CLOSE or MSG_SEND here. Open and close run under
 * manager.lock. They work on the manager's device, listener, handler and handlerThread fields,
 * which are shared with the manager and with DeviceCallback. One DeviceCallback receives the
 * device's replies. A TimeoutHandler on the same looper calls that callback when a sent
 * instruction gets no complete reply in time. Each open and send first calls resetCommunication,
 * so partial reply bytes and a pending timeout from an earlier exchange never carry over into the
 * next one.
 */
package com.landicorp.umsicc.driver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.robert.comm.api.a_2;
import com.landicorp.robert.comm.api.h;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

class CommunicationHandler extends Handler {

    /**
     * Values of Message.what handled by handleMessage; CommunicationManager fills them in when it
     * posts work here.
     */
    public static final int MSG_OPEN = 0;
    public static final int MSG_CLOSE = 1;
    public static final int MSG_SEND = 2;

    final CommunicationManager manager;

    private static final String TAG = "CommunicationHandler";

    public CommunicationHandler(CommunicationManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    
        // callback is a field initializer, which Java runs before this constructor body, so the
        // TimeoutHandler gets the live DeviceCallback rather than null.
        timeoutHandler = new TimeoutHandler(manager, looper, callback);
    }

    /**
     * Tears the whole channel down, not just the device. It releases the device, reports success
     * by device type, drops queued timeouts and messages, nulls the manager's handler and quits
     * its thread. The next open therefore has to build a new thread and handler.
     */
    private void closeDevice(){
        synchronized (manager.lock) {
            if (manager.device != null) {
                manager.device.closeDevice();
                manager.device.closeResource();
            }

            // When device is null neither instanceof test matches, so the close is reported as
            // onError(0) after nothing was closed.
            if (manager.device instanceof a_2){
                manager.listener.onCloseAudioDeviceSucc();
            } else if (manager.device instanceof BluetoothManager){
                manager.listener.onDisconnectBlueDeviceSucc();
            } else {
                manager.listener.onError(0, "未知设备类型");
            }
            timeoutHandler.removeCallbacksAndMessages(null);
            manager.handler.removeCallbacksAndMessages(null);
            manager.handler = null;
            // This runs on the looper being quit, so the thread ends after this message returns.
            // Any later sendInstruction sees handler null and reports that the device is not
            // connected.
            Looper looper = manager.handlerThread.getLooper();
            if (looper != null){
                looper.quit();
            }
            manager.handlerThread = null;
            CurrentOperation.set(null);
        }
    }

    private void openDevice(String param) {
        synchronized (manager.lock) {
            int code = 0;
            resetCommunication();
            // A nonzero openDevice return is a failure and is reported as error 13. When device is
            // null, code stays 0, so the log line prints 0 in that case.
            if (manager.device == null || (code = manager.device.openDevice(param, callback)) != 0) {
                Log.d(TAG, "openDevice return " + code);
                manager.listener.onError(13, "连接设备失败");
                return;
            }
            if (manager.device instanceof a_2){
                manager.listener.onOpenAudioDeviceSucc();
            } else if (manager.device instanceof BluetoothManager){
                manager.listener.onOpenBlueDeviceSucc();
            } else {
                manager.listener.onError(13, "未知设备类型");
            }
        }
    }

    /**
     * Called before each open and send, and by DeviceCallback after every complete reply, error or
     * timeout. That last call is what cancels the pending timeout once a reply arrives. The cast
     * is needed because callback is typed as h.
     */
    final void resetCommunication(){
        manager.log("resetCommunication");
        ((DeviceCallback) callback).resetBuffer();
        timeoutHandler.removeMessages(TimeoutHandler.MSG_TIMEOUT);
    }

    // ******** methods
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN: {
                // 设备开启
                String param = (String) msg.obj;
                openDevice(param);
            }
            break;
            case MSG_CLOSE: {
                closeDevice();
                // 设备关闭
            }
            break;
            case MSG_SEND: {
                // 发送数据
                resetCommunication();
                Instruction instruction = (Instruction) msg.obj;
                // arg1 carries the timeout in milliseconds and is reused as the timeout message
                // delay. For example, sendInstruction(instr) puts 25000 here, so the timeout fires
                // 25 s after a successful exchange unless a complete reply cancels it first.
                long timeout = msg.arg1;
                if (instruction != null) {
                    manager.log("send data " + ByteUtils.toString(instruction.toBytes()));
                    if (manager.device == null) {
                        Log.e(TAG,"mCommManager is null");
                        manager.clearCurrentOperation();
                        manager.listener.onError(14, "异常连接断开");
                        return;
                    }
                    // A nonzero return means the instruction was not handed to the device; the
                    // operation is dropped and no timeout is armed.
                    int code = manager.device.exchangeData(instruction.toBytes(), timeout);
                    if (code != 0) {
                        Log.d(TAG, "exchangeData error : " + code);
                        manager.clearCurrentOperation();
                        manager.listener.onError(12, "与设备通信失败");
                        return;
                    }
                    // The timeout is armed only after exchangeData succeeds, so a failed send
                    // never produces a second, timeout error.
                    timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.MSG_TIMEOUT, timeout);
                    Log.d(TAG, "timeout is " + timeout);
                } else {
                    Log.e(TAG, "Instruction is null");
                    manager.clearCurrentOperation();
                    manager.listener.onError(12, "数据错误");
                }
            }
        }
    }


    /**
     * Single callback for the device's whole lifetime; it also holds the reply reassembly buffer
     * that resetCommunication empties.
     */
    private h callback = new DeviceCallback(this);
    
    private TimeoutHandler timeoutHandler;
}
