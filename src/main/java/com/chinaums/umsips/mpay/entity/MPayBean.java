/*
 * Bundles the per-request gateway settings that CscanBDao and CscanBDaoImpl read. The app id and
 * key become signing credentials, mchtId and termId are sent as merchantCode and terminalCode, and
 * url is the post target, with a null or empty url selecting the built-in endpoint.
 */
package com.chinaums.umsips.mpay.entity;

/**
 * Gateway settings of one request: app credentials, merchant and terminal, and the gateway URL.
 */
public class MPayBean {
	private String appId;
	private String appKey;
	private String mchtId;
	private String termId;
	/**
	 * Not read by CscanBDao or CscanBDaoImpl.
	 */
	private String posSn;
	private String url;

	public MPayBean(String appId, String appKey, String mchtId, String termId, String posSn, String url) {
		this.appId = appId;
		this.appKey = appKey;
		this.mchtId = mchtId;
		this.termId = termId;
		this.posSn = posSn;
		this.url = url;
	}

	/** Without an app id: the customer-scans-business calls sign with the app key alone. */
	public MPayBean(String appKey, String mchtId, String termId, String posSn, String url) {
		// Passes a null app id. CscanBDaoImpl then signs with an empty id and sends no AppId
		// header entry.
		this(null, appKey, mchtId, termId, posSn, url);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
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

	public String getPosSn() {
		return posSn;
	}

	public void setPosSn(String posSn) {
		this.posSn = posSn;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "MPayBean ["
				+ "appId=" + appId
				+ ", appKey=" + appKey
				+ ", mchtId=" + mchtId
				+ ", termId=" + termId
				+ ", posSn=" + posSn
				+ ", url=" + url
				+ "]";
	}
}
