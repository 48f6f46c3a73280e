/*
 * Sends one request packet to a configured server over a new TCP connection and reads back one
 * length-prefixed reply. transmit looks up the host and port in ConfigReader and calls transceive.
 * transceive connects, records the local address in SessionHolder and writes the buffer in chunks.
 * It then reads a 4-byte length header followed by that many body bytes. An optional
 * ProgressListener gets a Waiting event, then send and receive percentages; socket errors become
 * Exceptions with user-facing messages, and a timeout after connecting becomes a TimeoutException.
 */
package com.chinaums.mpos.net;

import com.chinaums.mpos.ByteUtil;
import com.chinaums.mpos.ConfigReader;
import com.chinaums.mpos.Logger;
import com.chinaums.mpos.ProgressEvent;
import com.chinaums.mpos.ProgressListener;
import com.chinaums.mpos.SessionHolder;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpTransporter {

	/** Which way data is going when progress is reported. */
	public enum Direction {
		Sending, Receiving, Waiting
	}
	
	private void sendData(OutputStream out, byte[] buff, ProgressListener reporter) throws IOException {
		int bufferSize = 1024;
		int sent = 0;
		while(sent < buff.length) {
			// The last chunk is shortened to what remains. A 2500-byte buffer goes out as 1024,
			// 1024 and 452 bytes, reported as 40, 81 and 100 percent. An empty buffer writes
			// nothing and reports nothing.
			if(sent + bufferSize > buff.length) bufferSize = buff.length - sent;
			out.write(buff, sent, bufferSize);
			sent += bufferSize;
			
			if(reporter != null) {
				ProgressEvent evt = new ProgressEvent();
				evt.direction = Direction.Sending;
				evt.percent = sent * 100 / buff.length;
				reporter.onProgress(evt);
			}
		}
	}
	
	private byte[] receiveData(InputStream in, int size, ProgressListener reporter) throws IOException {
		// A zero size skips the loop and returns an empty array; a negative size from a bad header
		// is refused before any read.
		if(size < 0) throw new IOException("Invalid packet length: " + size);
		// the buffer grows with the data actually received rather than the announced length
		int chunkSize = Math.min(size, 1024);
		ByteArrayOutputStream buff = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int received = 0;
		while(received < size) {
			int r = in.read(chunk, 0, Math.min(chunk.length, size - received));
			// peer closed the connection before the whole packet arrived
			if(r < 0) throw new EOFException();
			buff.write(chunk, 0, r);
			received += r;
			
			if(reporter != null) {
				ProgressEvent evt = new ProgressEvent();
				evt.direction = Direction.Receiving;
				// The product is computed in long so received * 100 cannot overflow int for large
				// packets.
				evt.percent = (int) ((long) received * 100 / size);
				reporter.onProgress(evt);
			}
		}
		return buff.toByteArray();
	}
	
	private byte[] transceive(String host, int port, byte[] buff, int connectTimeout, int sendTimeout, ProgressListener reporter) throws Exception {
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		boolean isConnect = false;
		
		try {
			socket = new Socket();
			InetSocketAddress endpoint = new InetSocketAddress(host, port);
			Logger.debug("Connecting to {}", endpoint);
			
			socket.connect(endpoint, connectTimeout);
			isConnect = true;
			// sendTimeout becomes the read timeout for every blocking read on this socket, the
			// header included; the connect timeout was applied separately above.
			socket.setSoTimeout(sendTimeout);
			
			String localAddr = socket.getLocalAddress().toString();
			// InetAddress.toString puts a slash before the literal address when no host name is
			// known, so that slash is dropped before the value is stored.
			String riskInfo = localAddr.startsWith("/") ? localAddr.substring(1) : localAddr;
			SessionHolder.setRiskInfo(riskInfo);
			
			if(reporter != null) {
				ProgressEvent evt = new ProgressEvent();
				evt.direction = Direction.Waiting;
				evt.percent = 0;
				reporter.onProgress(evt);
			}
			
			out = socket.getOutputStream();
			sendData(out, buff, reporter);
			out.flush();
			
			in = socket.getInputStream();
			// The header is read without the reporter, so progress events describe only the body;
			// ByteUtil.bytesToInt turns the header into the body length.
			byte[] header = receiveData(in, 4, null);
			int packetLength = ByteUtil.bytesToInt(header);
			Logger.debug("Packet length: " + packetLength);
			byte[] contents = receiveData(in, packetLength, reporter);
			Logger.debug("Received data from " + endpoint);
			
			return contents;
		} catch(InterruptedIOException e) {
			// a timeout after the connection was made is reported as TimeoutException
			throw isConnect ? new TimeoutException("网络连接超时", e) : new Exception("网络连接超时", e);
		} catch (IOException e) {
			// InterruptedIOException is caught first because it is a subclass of IOException.
			// Every other I/O failure, an unresolved host included, gets this generic message.
			throw new Exception("网络连接失败，请检查您的网络", e);
		} finally {
			// The socket is closed first, which also closes its streams, so the later close calls
			// have nothing left to do; close failures are only printed.
			if(socket != null) {
				try { socket.close(); } catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try { out.close(); } catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try { in.close(); } catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public byte[] transmit(byte[] buff, int sendTimeout, ProgressListener reporter) throws Exception {
		String hostname = ConfigReader.get("front.host");
		String portValue = ConfigReader.get("front.port");
		int port;
		try {
			// A missing or non-numeric front.port fails here with a configuration error before any
			// connection is tried.
			port = Integer.parseInt(portValue);
		} catch(Exception e) {
			throw new Exception("内部配置错误，无法解析端口", e);
		}

		// The connect timeout is fixed at 10000 ms; only the read timeout comes from the caller.
		return transceive(hostname, port, buff, 10000, sendTimeout, reporter);
	}
	
}
