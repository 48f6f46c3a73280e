/*
 * Carries a plain TCP byte stream to one host and port through the IComm calls. connect opens a
 * non-blocking SocketChannel so the connect can be bounded by a Selector wait. It then drops any
 * bytes already queued, switches the channel to blocking, and keeps its socket streams for send
 * and recv. recv and recvNonBlocking read through those streams under different socket timeouts,
 * and cancelRecv stops a recv loop from another thread. reset drains queued bytes by briefly going
 * non-blocking again.
 */
package com.pax.commonlib.comm;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.http.conn.util.InetAddressUtils;

public class CommTcp implements IComm {
	private boolean connected;

	private SocketChannel channel;
	private OutputStream outputStream;
	private InputStream inputStream;

	private String ipAddress;
	private int port;
	private int connectTimeout;
	private int transTimeout;

	/**
	 * Volatile because cancelRecv writes it from another thread during recv.
	 */
	private volatile boolean recvCancelled;

	/**
	 * Scratch buffer for recvNonBlocking, so one call returns at most 102400 bytes.
	 */
	private byte[] recvBuffer = new byte[102400];
	/**
	 * A 1024-byte buffer used by connect and reset only to discard queued bytes; it is cleared
	 * after each chunk.
	 */
	private ByteBuffer readBuffer = ByteBuffer.allocate(1024);

	public CommTcp(String ipAddress, int port, int connectTimeout, int transTimeout) {
		this.ipAddress = CommonUtils.formatIpAddress(ipAddress);
		this.port = port;
		this.connectTimeout = connectTimeout;
		this.transTimeout = transTimeout;
	}

	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	@Override
	public void setConnectTimeout(int timeout) {
		this.connectTimeout = timeout;
	}

	@Override
	public int getTransTimeout() {
		return transTimeout;
	}

	@Override
	public void setTransTimeout(int timeout) {
		this.transTimeout = timeout;
	}

	@Override
	public void connect() throws CommException {
		try {
			InetAddress inetAddress;
			if (InetAddressUtils.isIPv4Address(ipAddress)) {
				// An IPv4 literal becomes its four bytes directly, with no lookup; host names are
				// resolved through DNS.
				inetAddress = InetAddress.getByAddress(ipAddress, CommonUtils.ipv4String2ByteArray(ipAddress));
			} else {
				inetAddress = InetAddress.getByName(ipAddress);
			}
			SocketAddress remoteAddress = new InetSocketAddress(inetAddress, port);

			channel = SocketChannel.open();
			// Non-blocking mode is what lets the select below bound the connect by connectTimeout.
			channel.configureBlocking(false);

			Selector selector = Selector.open();
			SelectionKey selectionKey = channel.register(selector, SelectionKey.OP_CONNECT);

			channel.connect(remoteAddress);

			// select returns 0 when connectTimeout milliseconds pass with no connect event.
			if (selector.select(connectTimeout) == 0) {
				AppDebug.w("CommTcp", "no channel ready!");
				throw new IOException("No channel ready!");
			}
			if (!selectionKey.isConnectable()) {
				AppDebug.e("CommTcp", "not connectable!");
				throw new IOException("Not connectable!");
			}

			// finishConnect completes the pending connect and returns false if it is still in
			// progress.
			if (!channel.finishConnect()) {
				AppDebug.w("CommTcp", "not connected!");
				throw new IOException("Not connected!");
			}

			// Cancelling invalidates the key, which is required before the channel can be switched
			// back to blocking below.
			selectionKey.cancel();

			// clear garbage received before
			while (channel.read(readBuffer) > 0) {
				((Buffer) readBuffer).clear();
			}

			// connected, set socketchannel to blocking
			channel.configureBlocking(true);
			// The socket streams are taken only after blocking mode is restored, and send and recv
			// use them from here on.
			outputStream = channel.socket().getOutputStream();
			inputStream = channel.socket().getInputStream();

			connected = true;

			AppDebug.i("CommTcp", "tcp connected!");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CommException(-131073);
		}
	}

	@Override
	public ConnectStatus getConnectStatus() {
		return connected ? ConnectStatus.CONNECTED : ConnectStatus.DISCONNECTED;
	}

	@Override
	public void disconnect() throws CommException {
		try {
			AppDebug.i("CommTcp", "closing...");
			if (connected) {
                // Both directions are shut down before close.
                channel.socket().shutdownInput();
                channel.socket().shutdownOutput();
				channel.close();
				AppDebug.i("CommTcp", "ip client closed");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CommException(-131076);
		} finally {
			channel = null;
			inputStream = null;
			outputStream = null;
			connected = false;
			AppDebug.i("CommTcp", "close finally");
		}
	}

	@Override
	public void send(byte[] bytes) throws CommException {
		try {
			outputStream.write(bytes);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CommException(-131074);
		}
	}

	@Override
	public byte[] recv(int expectedLen) throws CommException {
		if (expectedLen == 0) {
			return new byte[0];
		}

		int totalReceived = 0;
		byte[] result = new byte[expectedLen];
		try {
			// set timeout if channel hasn't been closed
			if (channel != null) {
				channel.socket().setSoTimeout(transTimeout);
			}

			// recv
			recvCancelled = false;
			while (totalReceived < expectedLen) {
				if (recvCancelled) {
					AppDebug.w("CommTcp", "recv cancelled! currently recved " + totalReceived);
					throw new CommException(-131079);
				}
				// With transTimeout set on the socket, a stalled read throws
				// SocketTimeoutException, which becomes the receive error code.
				int bytesRead = inputStream.read(result, totalReceived, expectedLen - totalReceived);

				// End of stream with nothing read is an error; after a partial read, the bytes so
				// far are returned.
				if (bytesRead < 0) {
					if (totalReceived <= 0) {
						throw new IOException("Conntection reset");
					} else {
						break;
					}
				} else if (bytesRead == 0) {
					AppDebug.w("CommTcp", "tcp recv timed out!");
					break;
				}

				totalReceived += bytesRead;
				AppDebug.d("CommTcp", "recved " + bytesRead + ", total " + totalReceived);
			}
			byte[] resultWithoutPending = new byte[totalReceived];
			System.arraycopy(result, 0, resultWithoutPending, 0, totalReceived);
			return resultWithoutPending;
		} catch (CommException ex) {
			ex.printStackTrace();
			// The cancel code passes through unchanged, and every other failure maps to the
			// receive error code.
			if (ex.getExceptionCode() == -131079) {
				throw ex;
			} else {
				throw new CommException(-131075);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CommException(-131075);
		}
	}

	@Override
	public synchronized byte[] recvNonBlocking() throws CommException {
		try {
			// set timeout if channel hasn't been closed
			if (channel != null) {
				// A 1 ms timeout makes the read return almost immediately when nothing is queued.
				channel.socket().setSoTimeout(1);
			}

			byte[] result = new byte[0];
			int read = inputStream.read(recvBuffer);
			if (read > 0) {
				result = new byte[read];
				System.arraycopy(recvBuffer, 0, result, 0, read);
			}
			return result;
		} catch (SocketTimeoutException ignore) {
			return new byte[0];
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CommException(-131075);
		}
	}

	@Override
	public void reset() {
		try {
			// clear garbage received before
			channel.configureBlocking(false);
			while (channel.read(readBuffer) > 0) {
				((Buffer) readBuffer).clear();
			}
			// set socketchannel to blocking again
			channel.configureBlocking(true);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public void cancelRecv() {
		this.recvCancelled = true;
	}
}
