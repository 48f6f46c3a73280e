/*
 * Holds one CA public key record: RID, key index, algorithm indicators, modulus, exponent,
 * checksum and expiry date. Array fields are fixed-size buffers allocated once in the constructor;
 * their setters copy into those buffers instead of replacing them, and the getters return the
 * buffers themselves. The modulus and exponent lengths are separate ints that the setters never
 * derive from the copied data.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

public class EmvCapkEntity implements SdkEntity{
	private byte[] rid;
	private byte  caPkIndex; 
	private byte  caHashAlgoIndicator;
	private byte  caPkAlgoIndicator;
	private int lengthOfCAPKModulus;
	private byte[] capkModulus;
	private int lengthOfCAPKExponent;
	private byte[] capkExponent;
	private byte[] checksumHash;
	private byte[] capkExpDate;
	
	public EmvCapkEntity()
	{
		this.rid = new byte[5];
		this.capkModulus = new byte[248];
		this.capkExponent = new byte[3];
		this.checksumHash = new byte[20];
		this.capkExpDate = new byte[4];

	}
	/**
	 * Copies from index 0 as many bytes as the shorter array holds; a null source leaves the
	 * buffer untouched, and bytes beyond a shorter source keep their earlier values.
	 */
	private void copyBytes(byte[] srcArray, byte[] distArray)
	{
		if(srcArray == null)
		{
			return;
		}
		int max_len = 0;
		// For example, a 256-byte modulus into the 248-byte buffer copies 248 bytes, while a
		// 1-byte exponent into the 3-byte buffer copies 1 and leaves the other two unchanged.
		if(srcArray.length > distArray.length)
		{
			max_len = distArray.length;
		}else {
			max_len = srcArray.length;
		}
		System.arraycopy(srcArray, 0, distArray, 0, max_len);
	}
	public byte[] getRID() {
		return rid;
	}
	public void setRID(byte[] rID) {
		copyBytes(rID, this.rid);
	}
	public byte  getCA_PKIndex() {
		return caPkIndex;
	}
	public void setCA_PKIndex(byte cA_PKIndex) {
		this.caPkIndex = cA_PKIndex;
	}
	public byte  getCA_HashAlgoIndicator() {
		return caHashAlgoIndicator;
	}
	public void setCA_HashAlgoIndicator(byte cA_HashAlgoIndicator) {
		this.caHashAlgoIndicator = cA_HashAlgoIndicator;
	}
	public byte  getCA_PKAlgoIndicator() {
		return caPkAlgoIndicator;
	}
	public void setCA_PKAlgoIndicator(byte cA_PKAlgoIndicator) {
		this.caPkAlgoIndicator = cA_PKAlgoIndicator;
	}
	public int getLengthOfCAPKModulus() {
		return lengthOfCAPKModulus;
	}
	public void setLengthOfCAPKModulus(int lengthOfCAPKModulus) {
		this.lengthOfCAPKModulus = lengthOfCAPKModulus;
	}
	public byte[] getCAPKModulus() {
		return capkModulus;
	}
	public void setCAPKModulus(byte[] cAPKModulus) {
		copyBytes(cAPKModulus, this.capkModulus);
	}
	public int getLengthOfCAPKExponent() {
		return lengthOfCAPKExponent;
	}
	public void setLengthOfCAPKExponent(int lengthOfCAPKExponent) {
		this.lengthOfCAPKExponent = lengthOfCAPKExponent;
	}
	public byte[] getCAPKExponent() {
		return capkExponent;
	}
	public void setCAPKExponent(byte[] cAPKExponent) {
		copyBytes(cAPKExponent, this.capkExponent);
	}
	public byte[] getChecksumHash() {
		return checksumHash;
	}
	public void setChecksumHash(byte[] checksumHash) {
		copyBytes(checksumHash, this.checksumHash);
	}
	public byte[] getCAPKExpDate() {
		return capkExpDate;
	}
	public void setCAPKExpDate(byte[] cAPKExpDate) {
		copyBytes(cAPKExpDate, this.capkExpDate);
	}

	
	
	
}
