package com.chinaums.umsips.com;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * 串口通信使用的方法，例如连接串口和收发消息
 */
@SuppressLint("NewApi")
public class USBDo {

	private static final String TAG = "USBDo";
	private static USBDo usbDo = null;

	private PaxUsb paxUsb = PaxUsb.getInstance();

	private USBDo() {
		Log.i(TAG, "new USBDo");
	}

	public static USBDo getInstance() {
		if (null == usbDo) {
			usbDo = new USBDo();
		}
		return usbDo;
	}

	/**
	 * 打开串口连接
	 * 
	 * @param device
	 *            串口
	 * @param RotBundRate
	 *            比特率
	 * @return int 0或者正数为成功，负数为失败errorCode
	 */
	@SuppressLint("NewApi")
	public int OpenCom_USB(String device, int RotBundRate) {
		Log.d(TAG, "OpenCom_USB");
		// The result of hasDevice for the named device goes straight into connect, and connect's
		// return value comes back unchanged as the handle or error code.
		return paxUsb.connect(paxUsb.hasDevice(device));
	}

	/**
	 * 关闭串口连接
	 * 
	 * @return int 0或者正数为成功，负数为失败errorCode
	 */
	public int CloseCom_USB(int handle) {
		Log.d(TAG, "CloseCom_USB");
		paxUsb.disconnect(handle);
		return 0;
	}

	/**
	 * 串口发送
	 * 
	 * @param data
	 * @return int 0或者正数为成功，负数为失败errorCode
	 */
	public int SendToRS232_USB(byte[] data, int size, int timeout) {
		return paxUsb.send(data, size, timeout);
	}

	/**
	 * 串口接收
	 * 
	 * @param timeout
	 *            超时时间
	 * @param usLen
	 *            收包的最大长度
	 * @return byte[] 有值为成功，null为失败
	 */
	public byte[] RecvFromRs232_USB(int timeout, int usLen) {
		// The timeout arrives in seconds and is multiplied by 1000 before it reaches recv2, so a
		// timeout of 3 is passed on as 3000.
		byte[] recValue =  paxUsb.recv2(timeout * 1000, usLen);
		String print = " ";
		// Only a non-empty array is hex-encoded. Null and zero-length results both log length 0
		// with a blank string, and the caller still gets null or the empty array.
		if (recValue != null && recValue.length > 0) {
			print = ComDo.bytesToHexString(recValue);
		}
		Log.i(TAG, "recv succ!lenth[" + (recValue == null ? 0 : recValue.length) + "]tmpStr["
				+ print + "]");
		return recValue;
	}

	public static void main(String[] args) {

	}
}
