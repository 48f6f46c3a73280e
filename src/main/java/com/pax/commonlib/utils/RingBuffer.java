package com.pax.commonlib.utils;

/**
 * A byte FIFO of fixed size between a reader thread and the receiving caller. When full, the
 * oldest bytes are overwritten.
 */
public class RingBuffer {

	private final byte[] buf;
	private int head;
	private int size;

	public RingBuffer(int capacity) {
		buf = new byte[capacity];
	}

	public synchronized void write(byte[] data, int len) {
		for (int i = 0; i < len; i++) {
			buf[(head + size) % buf.length] = data[i];
			if (size < buf.length) {
				size++;
			} else {
				head = (head + 1) % buf.length;
			}
		}
	}

	/** Moves up to len buffered bytes into dst at off; returns how many. */
	public synchronized int read(byte[] dst, int off, int len) {
		int n = Math.min(len, size);
		for (int i = 0; i < n; i++) {
			dst[off + i] = buf[head];
			head = (head + 1) % buf.length;
		}
		size -= n;
		return n;
	}

	/** Takes everything buffered. */
	public synchronized byte[] read() {
		byte[] out = new byte[size];
		read(out, 0, size);
		return out;
	}

	public synchronized void reset() {
		head = 0;
		size = 0;
	}
}
