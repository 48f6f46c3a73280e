/*
 * Holds the terminal link settings as plain fields, each with its own getter and setter, and
 * checks nothing when a value is set. Tools.initTransCfx checks an instance afterwards. It returns
 * -1 for null, -2 when mchtId is null, -3 when termId is null and -4 for a bad TPDU.
 */
package com.chinaums.mis.bean;

/**
 * Link settings of the bank terminal: connection mode, host address and security, merchant and terminal.
 */
public class TransCfx {
	/**
	 * Boxed, so it stays null until set and getPosConnMode can return null, while the int fields
	 * below start at 0.
	 */
	private Integer posConnMode;
	private String devPath;
	private int baudRate;
	private String ip;
	private int port;
	/**
	 * Tools.initTransCfx accepts exactly ten characters from 0-9 and A-F, such as "6000000000";
	 * lowercase hex, nine digits or null give -4.
	 */
	private String tpdu;
	private int ssl_on;
	private String ssl_cert;
	private String ssl_sn;
	private String authSN;
	/**
	 * Only null fails the check in Tools.initTransCfx; an empty string passes for both this and
	 * termId.
	 */
	private String mchtId;
	private String termId;
	private String term_info;
	private int printMode;

	public Integer getPosConnMode() {
		return posConnMode;
	}

	public void setPosConnMode(Integer posConnMode) {
		this.posConnMode = posConnMode;
	}

	public String getDevPath() {
		return devPath;
	}

	public void setDevPath(String devPath) {
		this.devPath = devPath;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getTpdu() {
		return tpdu;
	}

	public void setTpdu(String tpdu) {
		this.tpdu = tpdu;
	}

	public int getSsl_on() {
		return ssl_on;
	}

	public void setSsl_on(int ssl_on) {
		this.ssl_on = ssl_on;
	}

	public String getSsl_cert() {
		return ssl_cert;
	}

	public void setSsl_cert(String ssl_cert) {
		this.ssl_cert = ssl_cert;
	}

	public String getSsl_sn() {
		return ssl_sn;
	}

	public void setSsl_sn(String ssl_sn) {
		this.ssl_sn = ssl_sn;
	}

	public String getAuthSN() {
		return authSN;
	}

	public void setAuthSN(String authSN) {
		this.authSN = authSN;
	}

	public String getMchtId() {
		return mchtId;
	}

	public void setMchtId(String mchtId) {
		this.mchtId = mchtId;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getTerm_info() {
		return term_info;
	}

	public void setTerm_info(String term_info) {
		this.term_info = term_info;
	}

	public int getPrintMode() {
		return printMode;
	}

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	@Override
	public String toString() {
		// Every field is listed in declaration order with nothing masked, so ssl_cert, ssl_sn and
		// authSN appear as stored and null fields print as "null".
		return "TransCfx ["
				+ "posConnMode=" + posConnMode
				+ ", devPath=" + devPath
				+ ", baudRate=" + baudRate
				+ ", ip=" + ip
				+ ", port=" + port
				+ ", tpdu=" + tpdu
				+ ", ssl_on=" + ssl_on
				+ ", ssl_cert=" + ssl_cert
				+ ", ssl_sn=" + ssl_sn
				+ ", authSN=" + authSN
				+ ", mchtId=" + mchtId
				+ ", termId=" + termId
				+ ", term_info=" + term_info
				+ ", printMode=" + printMode
				+ "]";
	}
}
