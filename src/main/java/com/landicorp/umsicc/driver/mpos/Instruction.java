package com.landicorp.umsicc.driver.mpos;

/**
 * One reader command: 2-byte length (command plus data), 2-byte command code, data.
 */
public class Instruction {

	private final int command;
	private final byte[] data;

	public Instruction(int command, byte[] data) {
		this.command = command;
		this.data = data == null ? new byte[0] : data;
	}

	public int getCommand() {
		return command;
	}

	public byte[] toBytes() {
		int len = 2 + data.length;
		byte[] out = new byte[2 + len];
		out[0] = (byte) (len >> 8);
		out[1] = (byte) len;
		out[2] = (byte) (command >> 8);
		out[3] = (byte) command;
		System.arraycopy(data, 0, out, 4, data.length);
		return out;
	}
}
