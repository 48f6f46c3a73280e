/*
 * Holds PIN and card sequence number bytes for an EMV online request; the constructor presets 8-
 * and 2-byte buffers, which the setters replace by reference.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

public class EMVOnlineRequestEntity implements SdkEntity {

	private byte[] pin;
	public byte[] getPin() {
		return pin;
	}

	public void setPin(byte[] pin) {
		this.pin = pin;
	}

	public byte[] getCardSn() {
		return cardSn;
	}

	public void setCardSn(byte[] cardSn) {
		this.cardSn = cardSn;
	}

	private byte[] cardSn;

	public EMVOnlineRequestEntity() {
		this.pin = new byte[8];
		this.cardSn = new byte[2];
	}

}
