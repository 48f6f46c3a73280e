/*
 * Receives the device's replies, progress data, errors and timeouts, and routes them to the
 * current operation or to the manager's listener. A reply starts with a length read from its first
 * two bytes. If the first chunk carries fewer bytes than that, later chunks are collected in
 * buffer until receivedLength reaches expectedLength, and expectedLength of -1 means no reassembly
 * is in progress. A complete two-byte reply starting with -50 goes to onProgress; any other
 * complete reply goes to onResponse as a ResponsePacket. Errors, timeouts and complete replies all
 * call handler.resetCommunication, which cancels the pending timeout and empties the buffer
 * through resetBuffer.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.landicorp.robert.comm.api.h;
import com.landicorp.umsicc.driver.mpos.ResponsePacket;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 设备层回调
 */
class DeviceCallback implements h {

    final CommunicationHandler handler;

    /**
     * Device-layer error codes matched in a(int, String); most are translated to different
     * listener codes there.
     */
    private static final int ERROR_ABORT = 8;
    private static final int ERROR_TIMEOUT = 10;
    private static final int ERROR_DEVICE_BUSY = 11;
    private static final int ERROR_PROTOCOL = 12;
    private static final int ERROR_DEVICE_FAULT = 13;
    private static final int ERROR_CONNECTION_LOST = 14;
    private static final int ERROR_UNKNOWN = 20;
    
    DeviceCallback(CommunicationHandler handler) {
        this.handler = handler;
        // -1 marks that no reassembly is in progress, so the next chunk is read as the start of a
        // new reply.
        expectedLength = -1;
        receivedLength = 0;
        buffer = new ByteArrayOutputStream(3 * 1024);
    }

    @Override
    public void a() {
        // 发送成功，仅音频方式
        Log.d("CommunicationHandler", "onSendOK");
    }

    /**
     * The error is reported only while an operation is current, and the current operation is
     * cleared afterwards in every case. For example, device code 10 is reported as 20, and any
     * code not listed is passed through unchanged.
     */
    @Override
    public void a(int errorCode, String errorInfo) {
        Log.d("CommunicationHandler", "onError, errorCode is " + errorCode + ";errorinfo is" + errorInfo);
        // 接收失败，包括通信异常，超时等
        handler.resetCommunication();
        if (CurrentOperation.get() != null) {
        	switch (errorCode) {
        	case ERROR_ABORT:
        		handler.manager.listener.onError(0, "未知错误");
        		break;
        	case ERROR_CONNECTION_LOST:
        		handler.manager.listener.onError(14, "异常连接断开");
        		// Dropping the device makes the next send fail with error 14 in
        		// CommunicationHandler, until an open call supplies a new device.
        		handler.manager.device = null;
        		break;
        	case ERROR_TIMEOUT:
        		handler.manager.listener.onError(20, "未知错误");
        		break;
        	case ERROR_DEVICE_BUSY:
        		handler.manager.listener.onError(21, "未知错误");
        		break;
        	case ERROR_PROTOCOL:
        		handler.manager.listener.onError(22, "未知错误");
        		break;
        	case ERROR_DEVICE_FAULT:
        		handler.manager.listener.onError(23, "未知错误");
        		break;
        	case ERROR_UNKNOWN:
        		handler.manager.listener.onError(14, "未知错误");
        		break;
        	default: 
        		handler.manager.listener.onError(errorCode, errorInfo);
        		break;
        	}

        }
        handler.manager.clearCurrentOperation();
    }

    @Override
    public void a(byte[] data) {
        // 通信过程中，返回的中间状态数据
        Log.d("CommunicationHandler", "onProgress, data is " + ByteUtils.toString(data));
        // Progress data is dropped when no operation is current.
        if (CurrentOperation.get() != null)
            CurrentOperation.get().onProgress(data);
    }

    /**
     * Reached through TimeoutHandler when no complete reply arrived in time. Unlike a(int,
     * String), it reports error 10 even when no operation is current.
     */
    @Override
    public void b() {
    	handler.manager.log("onTimeout");
        // 超时
        handler.resetCommunication();
        // 作废当前操作
        handler.manager.clearCurrentOperation();
        handler.manager.listener.onError(ERROR_TIMEOUT, "设备通信超时");
    }

    // 接收返回的数据，处理后交给当前操作的response接收，中间状态后交给onProgress
    @Override
    public void b(byte[] data) {
        handler.manager.log("receive data " + ByteUtils.toString(data));
        // 这里通过expectedLength协议长度判断是否需要组包
        
        int length;
        byte[] rawData;
        
        // && binds tighter than ||, so a chunk shorter than 2 bytes is rejected only when it would
        // start a new reply. A 1-byte continuation chunk during reassembly is accepted.
        if (data == null || data.length < 2 && expectedLength == -1) {
        	handler.manager.log("wrong data");
        	handler.resetCommunication();
        	handler.manager.clearCurrentOperation();
        	handler.manager.listener.onError(12, "设备接收错误数据");
        	return;
        }
        
        if (expectedLength == -1) {
        	// 还没有收起数据，判断是否需要组包
        	length = ByteUtils.toInt(data, 0, 2);
    		rawData = Arrays.copyOfRange(data, 2, data.length);
        	if (length > rawData.length) {
        		// 启动组包
        		handler.manager.log("start compose");
        		expectedLength = length;
                appendData(rawData);
                return;
        	}
        } else {
        	// 已经在进行组包
        	handler.manager.log("compose");
        	// Continuation chunks are appended whole, with no prefix removed; only the first chunk
        	// carries the length.
        	appendData(data);
        	if (receivedLength < expectedLength) {
        		handler.manager.log("continue to compose");
        		return;
        	}
        	handler.manager.log("finish compose");
        	// The assembled data can be longer than expectedLength when the last chunk overshoots,
        	// because all appended bytes are returned.
        	rawData = buffer.toByteArray();
        }

        // The timeout is cancelled and the buffer cleared before dispatch, so the next reply
        // starts a fresh reassembly.
        handler.resetCommunication();

        // -50 is 0xCE as a signed Java byte.
        if (rawData.length == 2 && rawData[0] == -50) {
            if (CurrentOperation.get() != null)
                CurrentOperation.get().onProgress(rawData);
            return;
        }
        ResponsePacket resp = ResponsePacket.fromBytes(rawData);
        if (CurrentOperation.get() != null)
            CurrentOperation.get().onResponse(resp);
    }

	void resetBuffer() {
		expectedLength = -1;
		receivedLength = 0;
		buffer.reset();
	}

    /**
     * receivedLength is advanced even when the write throws, so the count follows the bytes
     * offered rather than the bytes stored.
     */
    private void appendData(byte[] data) {
        try {
            buffer.write(data);
        } catch (IOException e) {
            Log.e("CommunicationHandler", "组包错误", e);
        }
        receivedLength += data.length;
		handler.manager.log("total " + expectedLength + " readed " + receivedLength);
    }

    private int expectedLength;
    private int receivedLength;
    private ByteArrayOutputStream buffer;

}
