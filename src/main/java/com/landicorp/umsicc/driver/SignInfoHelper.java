/*
 * Converts SignInfo to and from bytes. The layout is 3 BCD bytes for id, one byte for processFlag,
 * then all remaining bytes as signFlowData. fromBytes logs any exception and returns the partly
 * filled object instead of throwing.
 */
package com.landicorp.umsicc.driver;

import android.util.Log;

import com.chinaums.umsicc.api.param.SignInfo;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SignInfoHelper {
	
	private static final String TAG = "SignInfoHelper";
	
	public static SignInfo fromBytes(byte[] data) {
		ByteArrayInputStream input = new ByteArrayInputStream(data);
		SignInfo info = new SignInfo();
		try {
			byte[] readBytes = new byte[3];
			IoUtils.readBytes(input, readBytes);
			info.id = ByteUtils.toBCDString(readBytes);
			// read() gives the byte as 0 to 255, so byte 0x01 becomes "1"; at end of stream it
			// gives -1, which becomes "-1".
			info.processFlag = "" + input.read();
			ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
			IoUtils.readToStream(input, output);
			info.signFlowData = output.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "error to restore SignInfo from bytes", e);
		} 
		return info;
	}
	
	public static byte[] toBytes(SignInfo info) {
		ByteArrayOutputStream output = new ByteArrayOutputStream(3 * 1024);
		try {
			output.write(ByteUtils.toBCDDataBytes(info.id));
			// processFlag is parsed as a decimal int, and write(int) keeps only its low 8 bits, so
			// "257" is stored as 1. A non-numeric flag throws NumberFormatException, which this
			// catch does not cover.
			output.write(Integer.parseInt(info.processFlag));
			output.write(info.signFlowData);
			output.flush();
		} catch (IOException e) {
			Log.e(TAG, "error to save SignInfo to bytes", e);
		}
		return output.toByteArray();
	}
}
