package com.pax.commonlib.comm;

/**
 * public interface of comm object
 */
public interface IComm {

	/**
	 * connect status
	 */
	public enum ConnectStatus {
		/**
		 * CommTcp and CommSSLTcp only ever report CONNECTED or DISCONNECTED.
		 */
		DISCONNECTED, CONNECTING, CONNECTED
	}

	/**
	 * get connect timeout value in milli-seconds
	 */
	int getConnectTimeout();

	/**
	 * set connect timeout value in milli-seconds
	 */
	void setConnectTimeout(int timeout);

	/**
	 * get blocking send/recv timeout value in milli-seconds
	 */
	int getTransTimeout();

	/**
	 * set blocking send/recv timeout value in milli-seconds
	 */
	void setTransTimeout(int timeout);

	/**
	 * connect to the destination
	 *
	 * @throws com.pax.commonlib.comm.CommException
	 */
	void connect() throws CommException;

	/**
	 * get connection status
	 */
	ConnectStatus getConnectStatus();

	/**
	 * disconnect
	 *
	 * @throws com.pax.commonlib.comm.CommException
	 */
	void disconnect() throws CommException;

	/**
	 * send data
	 *
	 * @throws com.pax.commonlib.comm.CommException
	 */
	void send(byte[] data) throws CommException;

	/**
	 * blocking receive data
	 *
	 * @throws com.pax.commonlib.comm.CommException
	 */
	byte[] recv(int expectedLen) throws CommException;

	/**
	 * non-blocking receive data
	 */
	byte[] recvNonBlocking() throws CommException;

	/**
	 * reset data buffer
	 */
	void reset();

	/**
	 * set variable to cancel blocking recv
	 */
	void cancelRecv();
}
