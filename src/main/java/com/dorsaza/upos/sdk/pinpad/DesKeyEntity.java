/*
 * Holds a key's bytes, its declared length and its index. keyLen is set independently, and nothing
 * here checks it against key.length.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public class DesKeyEntity implements SdkEntity {

	private int index;
	private byte[] key;
	private int keyLen;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public byte[] getKey() {
		return key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public int getKeyLen() {
		return keyLen;
	}

	public void setKeyLen(int keyLen) {
		this.keyLen = keyLen;
	}
}
