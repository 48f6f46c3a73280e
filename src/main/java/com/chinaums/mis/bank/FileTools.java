package com.chinaums.mis.bank;

import com.chinaums.umsips.mpay.utils.UmsLog;

import java.io.UnsupportedEncodingException;

/**
 * The MIS side's log helpers: the sdcard, work path and caller helpers of the umsips FileTools,
 * plus message and frame records in the work path's log.
 */
public class FileTools extends com.chinaums.umsips.mpay.utils.FileTools {

	/** Names of the WriteLog_Data directions 1 to 4. */
	private static final String[] DIRECTIONS = { "data", "recv from pinpad", "send to pinpad",
			"send to host", "recv from host" };

	public static int WriteLog_MSG(String workpath, String className, int lineNum, String msg)
			throws UnsupportedEncodingException {
		return UmsLog.UmsWriteLog(workpath, className, lineNum, msg);
	}

	/**
	 * Dumps a frame in hex. direction: 1 received from the pinpad, 2 sent to it, 3 sent to the
	 * host, 4 received from the host. A null frame is logged as empty.
	 */
	public static int WriteLog_Data(String workpath, String className, int lineNum, byte[] data,
			int direction) throws UnsupportedEncodingException {
		String label = direction > 0 && direction < DIRECTIONS.length ? DIRECTIONS[direction] : DIRECTIONS[0];
		byte[] bytes = data == null ? new byte[0] : data;
		return UmsLog.UmsWriteDumpLog(workpath, className, lineNum, bytes, label + " len:" + bytes.length);
	}
}
