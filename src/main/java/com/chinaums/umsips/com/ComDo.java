package com.chinaums.umsips.com;

import android.annotation.SuppressLint;
import android.util.Log;

import com.chinaums.mis.bank.FileTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The link to the pinpad (bank terminal). Each message travels in a frame STX, two length bytes
 * (big-endian), the message, ETX and an LRC (XOR of the length bytes, message and ETX). A message
 * starts with an 8-byte header: path byte, pinpad address, 6-character packet id; its fields are
 * separated by FS.
 * <p>
 * posConnMode 0: the PAX pinpad on USB (USBDo); 1: a serial port, found by pinging the usual
 * tty devices.
 */
@SuppressLint("NewApi")
public class ComDo {

	private static final String TAG = "ComDo";
	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final byte ACK = 0x06;
	private static final byte FS = 0x1C;
	/** USB device name of the pinpad. */
	public static final String USB_DEVICE = "sp30";
	private static final String[] SERIAL_PORTS = { "/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3",
			"/dev/ttyUSB0", "/dev/ttyUSB1", "/dev/ttyACM0" };
	private static final int BAUD_RATE = 9600;
	private static final int PING_TIMEOUT = 3;

	private final int posConnMode;
	/** Open serial ports by handle (index in SERIAL_PORTS). */
	private final RandomAccessFile[] serials = new RandomAccessFile[SERIAL_PORTS.length];
	/** Bytes read past the end of the last frame. */
	private byte[] pending = new byte[0];

	public ComDo(int posConnMode) {
		this.posConnMode = posConnMode;
	}

	/**
	 * Opens the pinpad's port and checks it answers a ping.
	 *
	 * @return the port handle, or -1 when no pinpad answers
	 */
	public int autoFindEmvposCom(String logpath, byte posAddr, String frameSN)
			throws UnsupportedEncodingException {
		if (posConnMode == 1) {
			for (int i = 0; i < SERIAL_PORTS.length; i++) {
				File dev = new File(SERIAL_PORTS[i]);
				if (!dev.canRead() || !dev.canWrite()) {
					continue;
				}
				try {
					serials[i] = new RandomAccessFile(dev, "rw");
				} catch (IOException e) {
					continue;
				}
				if (Ping_EMVPos(logpath, posAddr, i, frameSN) == 0) {
					return i;
				}
				CloseCom(i);
			}
			return -1;
		}
		int handle = USBDo.getInstance().OpenCom_USB(USB_DEVICE, BAUD_RATE);
		if (handle < 0) {
			FileTools.WriteLog_MSG(logpath, FileTools.getFileName(), FileTools.getLineNumber(),
					"open usb error:" + handle);
			return -1;
		}
		if (Ping_EMVPos(logpath, posAddr, handle, frameSN) != 0) {
			CloseCom(handle);
			return -1;
		}
		return handle;
	}

	/**
	 * Sends the "00" echo command and waits for the pinpad's ACK.
	 *
	 * @return 0 when the pinpad answered ACK, -1 otherwise
	 */
	public int Ping_EMVPos(String logpath, byte posAddr, int com, String frameSN)
			throws UnsupportedEncodingException {
		String ping = String.format("%c%c%6.6s%s%c", (byte) 0x03, posAddr, frameSN, "00", FS);
		byte[] msg = ping.getBytes("ISO-8859-1");
		if (SendToRS232(msg, msg.length, com) < 0) {
			return -1;
		}
		byte[] reply = RecvFromRs232(com, PING_TIMEOUT);
		FileTools.WriteLog_Data(logpath, FileTools.getFileName(), FileTools.getLineNumber(), reply, 1);
		if (reply == null || reply.length < 9 || reply[8] != ACK) {
			return -1;
		}
		return 0;
	}

	public int CloseCom(int com) {
		pending = new byte[0];
		if (posConnMode == 1) {
			if (com >= 0 && com < serials.length && serials[com] != null) {
				try {
					serials[com].close();
				} catch (IOException e) {
					Log.e(TAG, "close", e);
				}
				serials[com] = null;
			}
			return 0;
		}
		return USBDo.getInstance().CloseCom_USB(com);
	}

	/**
	 * Frames and sends the first size bytes of data.
	 *
	 * @return the bytes sent, or a negative error
	 */
	public int SendToRS232(byte[] data, int size, int com) {
		byte[] frame = new byte[size + 5];
		frame[0] = STX;
		frame[1] = (byte) (size >> 8);
		frame[2] = (byte) size;
		System.arraycopy(data, 0, frame, 3, size);
		frame[size + 3] = ETX;
		byte lrc = 0;
		for (int i = 1; i < size + 4; i++) {
			lrc ^= frame[i];
		}
		frame[size + 4] = lrc;
		Log.d(TAG, "send:" + bytesToHexString(data));
		if (posConnMode == 1) {
			try {
				serials[com].write(frame);
				return size;
			} catch (IOException | RuntimeException e) {
				Log.e(TAG, "send", e);
				return -1;
			}
		}
		return USBDo.getInstance().SendToRS232_USB(frame, frame.length, 1000) < 0 ? -1 : size;
	}

	/**
	 * Waits up to timeout seconds for one frame.
	 *
	 * @return its message, or null on timeout or a broken frame
	 */
	public byte[] RecvFromRs232(int com, int timeout) {
		long deadline = System.currentTimeMillis() + timeout * 1000L;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		buf.write(pending, 0, pending.length);
		pending = new byte[0];
		while (true) {
			byte[] have = buf.toByteArray();
			int start = 0;
			while (start < have.length && have[start] != STX) {
				start++;
			}
			if (have.length - start >= 3) {
				int len = ((have[start + 1] & 0xFF) << 8) | (have[start + 2] & 0xFF);
				if (have.length - start >= len + 5) {
					byte lrc = 0;
					for (int i = start + 1; i < start + len + 4; i++) {
						lrc ^= have[i];
					}
					int end = start + len + 5;
					pending = new byte[have.length - end];
					System.arraycopy(have, end, pending, 0, pending.length);
					if (have[start + len + 3] != ETX || have[start + len + 4] != lrc) {
						Log.e(TAG, "bad frame");
						return null;
					}
					byte[] msg = new byte[len];
					System.arraycopy(have, start + 3, msg, 0, len);
					Log.d(TAG, "recv:" + bytesToHexString(msg));
					return msg;
				}
			}
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				pending = have;
				return null;
			}
			byte[] chunk = readChunk(com, (int) Math.min(left, Integer.MAX_VALUE));
			if (chunk == null) {
				return null;
			}
			buf.write(chunk, 0, chunk.length);
		}
	}

	/** Reads what the port has, waiting up to timeoutMs; null when the port is gone. */
	private byte[] readChunk(int com, int timeoutMs) {
		if (posConnMode == 1) {
			try {
				RandomAccessFile port = serials[com];
				// Waits for input without blocking in read; the stream does not own the port's fd.
				FileInputStream in = new FileInputStream(port.getFD());
				long end = System.currentTimeMillis() + timeoutMs;
				while (in.available() == 0) {
					if (System.currentTimeMillis() >= end) {
						return new byte[0];
					}
					Thread.sleep(20);
				}
				byte[] b = new byte[1024];
				int n = port.read(b);
				if (n < 0) {
					return null;
				}
				byte[] out = new byte[n];
				System.arraycopy(b, 0, out, 0, n);
				return out;
			} catch (IOException | InterruptedException | RuntimeException e) {
				return null;
			}
		}
		byte[] chunk = USBDo.getInstance().RecvFromRs232_USB((timeoutMs + 999) / 1000, 2048);
		return chunk;
	}

	/** Field fieldNo of a message as ASCII; see {@link #GetField(byte[], int, int)}. */
	public static String GetField(byte[] msg, int fieldNo) {
		return GetField(msg, fieldNo, 0);
	}

	/**
	 * Field fieldNo (from 1) of a message: the FS-separated pieces that follow the 8-byte header,
	 * so field 1 starts with the status byte. mode 0 reads ASCII, 1 reads GBK text. A missing
	 * field gives "".
	 */
	public static String GetField(byte[] msg, int fieldNo, int mode) {
		if (msg == null) {
			return "";
		}
		List<int[]> fields = new ArrayList<int[]>();
		int from = Math.min(8, msg.length);
		for (int i = from; i <= msg.length; i++) {
			if (i == msg.length || msg[i] == FS) {
				fields.add(new int[] { from, i });
				from = i + 1;
			}
		}
		if (fieldNo < 1 || fieldNo > fields.size()) {
			return "";
		}
		int[] f = fields.get(fieldNo - 1);
		try {
			return new String(msg, f[0], f[1] - f[0], mode == 1 ? "GBK" : "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String bytesToHexString(byte[] src) {
		if (src == null || src.length <= 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
