/*
 * Carries a byte stream over TLS to one host and port through the IComm calls. The constructor
 * builds the SSL socket up front from an optional trusted certificate. connect resolves the
 * address and connects that socket, and the streams it stores are then used by send, recv,
 * recvNonBlocking and reset. recv blocks for up to transTimeout per read, and another thread can
 * stop its loop through cancelRecv's volatile flag. disconnect closes the socket and clears the
 * socket, the streams and the connected flag.
 */
package com.pax.commonlib.comm;

import android.content.Context;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.util.InetAddressUtils;

public class CommSSLTcp implements IComm {
	private boolean connected;

	private SSLSocket socket = null;
	private OutputStream outputStream;
	private InputStream inputStream;

	private String ipAddress;
	private int port;
	private int connectTimeout;
	private int transTimeout;

	/**
	 * Volatile because cancelRecv sets it from another thread while recv is looping.
	 */
	private volatile boolean recvCancelled;

	/**
	 * Scratch buffer for recvNonBlocking, so one call returns at most 102400 bytes.
	 */
	private byte[] recvBuffer = new byte[102400];

	/**
	 * The socket is created here, unconnected, so a bad certificate only shows up later, when
	 * connect fails.
	 */
	public CommSSLTcp(Context context, InputStream cert, String ipAddress, int port, int connectTimeout, int transTimeout) {
		initSocket(context, cert);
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
				// An IPv4 literal is turned straight into its four bytes, so no name lookup
				// happens; other strings go through DNS resolution.
				inetAddress = InetAddress.getByAddress(ipAddress, CommonUtils.ipv4String2ByteArray(ipAddress));
			} else {
				inetAddress = InetAddress.getByName(ipAddress);
			}
			SocketAddress remoteAddress = new InetSocketAddress(inetAddress, port);

			// Reads stay bounded by connectTimeout until recv or recvNonBlocking sets its own
			// timeout.
			socket.setSoTimeout(connectTimeout);

			socket.connect(remoteAddress, connectTimeout);
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			connected = true;

			AppDebug.i("CommSSLTcp", "ssl connected!");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Every failure in resolving or connecting is reported with this single code.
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
			AppDebug.i("CommSSLTcp", "closing...");
			// The finally block runs whether or not close succeeds, so getConnectStatus reads
			// DISCONNECTED afterwards in every case.
			if (connected) {
				socket.close();
				AppDebug.i("CommSSLTcp", "ssl client closed");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new CommException(-131076);
		} finally {
			socket = null;
			inputStream = null;
			outputStream = null;
			connected = false;
			AppDebug.i("CommSSLTcp", "ssl close finally");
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
		// A zero length returns at once without touching the stream or the timeout.
		if (expectedLen == 0) {
			return new byte[0];
		}

		int totalReceived = 0;
		byte[] result = new byte[expectedLen];
		try {
			// set timeout if channel hasn't been closed
			if (socket != null) {
				socket.setSoTimeout(transTimeout);
			}

			// recv
			recvCancelled = false;
			// Loops until expectedLen bytes arrive. For example, with 10 expected, reads of 4 and
			// then 6 return all 10 bytes. If the stream ends after the first 4, those 4 are
			// returned. If it ends before any byte, the IOException becomes the receive error
			// code.
			while (totalReceived < expectedLen) {
				// The flag is checked only between reads, so a read already blocked still waits
				// for data or for transTimeout.
				if (recvCancelled) {
					AppDebug.w("CommSSLTcp", "recv cancelled! currently recved " + totalReceived);
					throw new CommException(-131079);
				}
				// A read timeout raises SocketTimeoutException, which the generic catch turns into
				// the receive error code.
				int bytesRead = inputStream.read(result, totalReceived, expectedLen - totalReceived);

				if (bytesRead < 0) {
					if (totalReceived <= 0) {
						throw new IOException("Conntection reset");
					} else {
						break;
					}
				} else if (bytesRead == 0) {
					AppDebug.w("CommSSLTcp", "tcp recv timed out!");
					break;
				}

				totalReceived += bytesRead;
				AppDebug.d("CommSSLTcp", "recved " + bytesRead + ", total " + totalReceived);
			}
			// Trims the array to the bytes actually received when the loop stopped early.
			byte[] resultWithoutPending = new byte[totalReceived];
			System.arraycopy(result, 0, resultWithoutPending, 0, totalReceived);
			return resultWithoutPending;
		} catch (CommException ex) {
			ex.printStackTrace();
			// The cancel code is rethrown as is, so callers can tell a cancel from a receive
			// failure.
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
			if (socket != null) {
				// A 1 ms timeout makes the read return almost at once when nothing is queued.
				socket.setSoTimeout(1);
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
			if (null != inputStream) {
				// Throws bytes away one at a time until read gives no positive value; any
				// exception, including a read timeout, is swallowed.
				while (inputStream.read() > 0) {
					// do nothing: just drop the pending data
				}
			}
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	@Override
	public void cancelRecv() {
		this.recvCancelled = true;
	}

	private void initSocket(Context context, InputStream cert) {
		SSLSocketFactory sslSocketFactory = createSocketFactory(cert);

		try {
			socket = (SSLSocket) sslSocketFactory.createSocket();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a certificate, trust comes from an in-memory PKCS12 store holding only that
	 * certificate, so the server's chain must lead to it. With none, the default trust managers
	 * apply. Any failure returns null.
	 */
	private SSLSocketFactory createSocketFactory(InputStream cert) {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			if (null == cert) {
				// no certificate given: use the platform's default trust store
				context.init(null, null, null);
			} else {
				// The keystore is loaded empty from the BC provider and filled only with the
				// certificate below.
				KeyStore clientKeyStore = KeyStore.getInstance("PKCS12", "BC");
				clientKeyStore.load(null, null);
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				X509Certificate certificate = (X509Certificate) factory.generateCertificate(cert);
				clientKeyStore.setEntry("trust", new KeyStore.TrustedCertificateEntry(certificate), null);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
				tmf.init(clientKeyStore);
				context.init(null, tmf.getTrustManagers(), null);
			}
			return context.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
