package com.landicorp.umsicc.driver.mpos;

import java.util.Arrays;

/**
 * One reader reply without its length: 2-byte command code, 2-byte status word (0x9000 success),
 * data.
 */
public class ResponsePacket {

	public static final int SW_SUCCESS = 0x9000;

	private int command = -1;
	private int status = -1;
	private byte[] data = new byte[0];

	/** A reply shorter than 4 bytes gives a packet with command and status -1. */
	public static ResponsePacket fromBytes(byte[] raw) {
		ResponsePacket p = new ResponsePacket();
		if (raw != null && raw.length >= 4) {
			p.command = ((raw[0] & 0xFF) << 8) | (raw[1] & 0xFF);
			p.status = ((raw[2] & 0xFF) << 8) | (raw[3] & 0xFF);
			p.data = Arrays.copyOfRange(raw, 4, raw.length);
		}
		return p;
	}

	public int getCommand() {
		return command;
	}

	public int getStatus() {
		return status;
	}

	public byte[] getData() {
		return data;
	}

	public boolean isSuccess() {
		return status == SW_SUCCESS;
	}
}
