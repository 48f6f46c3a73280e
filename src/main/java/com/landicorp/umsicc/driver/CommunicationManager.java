/*
 * Process-wide entry point for opening the reader over audio or Bluetooth and for sending
 * instructions to it. The open methods get a device from i.getInstance under lock. On first use
 * they start a HandlerThread with a CommunicationHandler, then post MSG_OPEN to it.
 * sendInstruction and the two close methods post MSG_SEND or MSG_CLOSE to the same handler. The
 * handler, handlerThread, device and listener fields are package-visible and shared with
 * CommunicationHandler and DeviceCallback, which null them on close or connection loss.
 * setCommunicationListener has to be called before the other methods, because their error paths
 * call the listener directly.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.chinaums.umsicc.api.Communication;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.landicorp.robert.comm.api.i;
import com.landicorp.robert.comm.api.k;
import com.landicorp.umsicc.driver.adapter.CommunicationListenerAdapter;
import com.landicorp.umsicc.driver.mpos.Instruction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunicationManager implements Communication {
    private static final String TAG = "LandiCommunication";

    // Construction
    private static CommunicationManager instance;

    private Context context;

    /**
     * The first caller's context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public synchronized static CommunicationManager getInstance(Context context) {
        if (instance != null) return instance;
        instance = new CommunicationManager(context);
        return instance;
    }
    
    /**
     * Accepts exactly six colon-separated pairs of hex digits over the whole string. For example,
     * "00:1A:2B:3C:4D:5E" passes, while "001A2B3C4D5E" and "00-1A-2B-3C-4D-5E" fail.
     */
    private boolean isValidMacAddress(String macAddress) {
    	final String MacAddressRegex = 
    			"[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}:[0-9a-fA-F]{2}";
        Pattern p = Pattern.compile(MacAddressRegex);
        Matcher m = p.matcher(macAddress);
        return m.matches();
    }

    private CommunicationManager(Context context) {
        this.context = context;
    }

    /**
     * Serializes device replacement and thread setup in the open methods with device close and
     * thread teardown in CommunicationHandler.closeDevice.
     */
    Object lock = new Object();

    /**
     * Null until the first open and again after a close; sendInstruction and the close methods use
     * that null to mean "not connected".
     */
    CommunicationHandler handler;

    HandlerThread handlerThread;

    CommunicationListener listener;


    final void log(String txt) {
        Log.d(TAG, txt);
    }

    public void clearCurrentOperation() {
        CurrentOperation.set(null);
    }

    /**
     * Uses a default timeout of 25000 ms.
     */
    public void sendInstruction(Instruction instruction) {
        sendInstruction(instruction, 25000);
    }


    public void sendInstruction(Instruction instruction, int timeout) {
        // No handler means no open since start or since the last close, so the current operation
        // is dropped and error 12 is reported instead of queueing.
        if (handler == null) {
            Log.e(TAG, "sendInstruction：mCommHandler==null");
            clearCurrentOperation();
            listener.onError(12, "设备未连接");
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = CommunicationHandler.MSG_SEND;
        msg.obj = instruction;
        msg.arg1 = timeout;
        msg.sendToTarget();
    }


    @Override
    public void closeAudioDevice() {
        // With no handler there is nothing to close, so success is reported at once.
        if(handler == null){
            listener.onDisconnectBlueDeviceSucc();
            return;
        }
        handler.sendEmptyMessage(CommunicationHandler.MSG_CLOSE);
    }

    // Interface 实现 ****************************************
    @Override
    public void disconnectBlueDevice() {
        if(handler == null){
            listener.onDisconnectBlueDeviceSucc();
            return;
        }
        handler.sendEmptyMessage(CommunicationHandler.MSG_CLOSE);
    }

    @Override
    public void openAudioDevice() {
        // 开启音频
        Log.d(TAG, "startAudio");

        synchronized (lock) {
            device = i.getInstance(k.AUDIOJACK, context);// 音频跳线方式获取通信对象
            if (device == null) {
                listener.onError(13, "音频连接失败");
                return;
            }
            // An existing thread and handler are reused, so opening audio after Bluetooth, or the
            // other way round, keeps the first thread and only swaps device.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("LandiCommunicationAudio");
                handlerThread.start();
                handler = new CommunicationHandler(this, handlerThread.getLooper());
            }
            Message msg = Message.obtain();
            msg.what = CommunicationHandler.MSG_OPEN;
            // Audio open carries no parameter; the Bluetooth open passes its address in obj
            // instead.
            msg.obj = null;
            handler.sendMessage(msg);
        }

    }

    /**
     * Replaced by every open call and set to null by DeviceCallback when the connection is lost.
     */
    i device;

    @Override
    public void openBlueDevice(String bleAddr) {
    	// 判断bleAddr是否合法
        Log.d(TAG, "openBlueDevice address " + bleAddr);
    	// The address is checked before any device is created or any thread is started.
    	if(!isValidMacAddress(bleAddr)) {
    		listener.onError(1, "蓝牙地址参数错误");
    		return;
    	}
    	
        synchronized (lock) {
            device = i.getInstance(k.BLUETOOTH, context);// 蓝牙方式获取通信对象
            if (device == null) {
                listener.onError(13, "蓝牙连接失败");
                return;
            }

            if (handlerThread == null) {
                handlerThread = new HandlerThread("LandiCommunicationBlue");
                handlerThread.start();
                handler = new CommunicationHandler(this, handlerThread.getLooper());
            }
            // 在子线程开启设备
            Message msg = Message.obtain();
            msg.what = CommunicationHandler.MSG_OPEN;
            msg.obj = bleAddr;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void setCommunicationListener(CommunicationListener listener) {
        // The caller's listener is stored wrapped in an adapter; all error and success reports
        // from this package go through that wrapper.
        this.listener = new CommunicationListenerAdapter(listener);
    }
}
