/*
 * Packs ASCII hex or decimal digits two per byte and back, plus int conversions built on that
 * packing. intToBcdByte and intToBcdBytes format the number as decimal text and hand it to
 * asciiHexToBytes. bcdToInt reverses them by printing each byte as two hex digits and parsing the
 * result as decimal.
 */
package com.dorsaza.upos.sdk.packet.iso8583.codec;

public class BcdCodec {

	public static byte[] asciiHexToBytes(byte[] buf) {
		byte[] bBuff;
		String s = new String(buf);

		// An odd count gets a leading '0' so the first byte holds one digit; "123" becomes "0123"
		// and packs to {0x01, 0x23}.
		if(s.length() % 2 != 0) {
			bBuff = new byte[(s.length()+1)];
			s = "0" + s;
		} else {
			bBuff = new byte[s.length()];
		}

		int iLen = s.length() >= 2 ? s.length()/2:s.length();
		byte bReturn[] = new byte[iLen];
		int i = 0;
		buf = s.getBytes();

		// The first character of each pair becomes the high nibble and the second the low; letters
		// count from 10, so 'b' or 'B' gives 11.
		while (i < s.length()/2) {
			bReturn[i] = buf[2*i] >= 'a' && buf[2*i] <= 'z' ?(byte) ((buf[2*i] - 'a' + 10)<<4) :
				buf[2*i] >= 'A' && buf[2*i] <= 'Z' ?(byte) ((buf[2*i] - 'A' + 10)<<4) :
					(byte) ((buf[2*i] - '0')<<4);
					bReturn[i] += buf[1+(2*i)] >= 'a' && buf[1+(2*i)] <= 'z' ?(byte)
							(buf[1+(2*i)] - 'a' + 10) :
								buf[1+(2*i)] >= 'A' && buf[1+(2*i)] <= 'Z' ?(byte) 
										(buf[1+(2*i)] - 'A' + 10) :
											(byte)(buf[1+(2*i)] -'0');
											i++;
		}

		return bReturn;
	}

	public static byte[] bytesToAsciiHex(byte[] byteArray) {
		byte hexValue = 0x00;
		StringBuffer hexString = new StringBuffer(byteArray.length * 2);

		for (int i = 0; i < byteArray.length; i++) {
			// Each nibble maps to '0'-'9' or upper-case 'A'-'F', high nibble first; 0x3A gives
			// "3A".
			hexValue = (byte) ((byteArray[i] & 0xf0) >>> 4);
			if (hexValue >= 0x0a && hexValue <= 0x0f) {
				hexValue += 0x41 - 0x0a;
			} else {
				hexValue += 0x30;
			}
			hexString.append(String.format("%c", hexValue));

			hexValue = (byte) (byteArray[i] & 0x0f);
			if (hexValue >= 0x0a && hexValue <= 0x0f) {
				hexValue += 0x41 - 0x0a;
			} else {
				hexValue += 0x30;
			}
			hexString.append(String.format("%c", hexValue));
		}

		return hexString.toString().getBytes();
	}

	/** 
	 * int - bcd 
	 */ 
	public static byte intToBcdByte(int i) { 
		// Two decimal digits become one byte, so 42 gives 0x42; 100 gives "0100" after padding and
		// only its first byte, 0x01, is returned.
		String s = String.format("%02d",i); 
		byte[] bBuff = s.getBytes(); 
		byte[] bReturn = asciiHexToBytes(bBuff);

		return bReturn[0]; 
	} 

	public static byte[] intToBcdBytes(int i) { 
		// 1234 gives {0x12, 0x34}; five or more digits yield a longer array.
		String s = String.format("%04d",i); 
		byte[] bBuff = s.getBytes(); 
		byte[] bReturn = asciiHexToBytes(bBuff);

		return bReturn; 
	} 

	private static byte hexNibble(byte nibble) { 
		if (nibble > '9' && nibble <= '?') { 
			nibble -= 48; 
		} 

		// The value is the character's position among upper-case hex digits, then lower-case; a
		// character in neither gives -1.
		byte iRet = (byte) "0123456789ABCDEF".indexOf(nibble); 

		if (iRet == -1) 
			iRet = (byte) "0123456789abcdef".indexOf(nibble); 

		return iRet; 
	} 

	/** 
	 * bcd - int 
	 */ 
	public static int bcdToInt(byte[] b) { 
		String intStr = ""; 
		for(int i = 0; i < b.length; i++){ 
			// {0x12, 0x34} gives "1234" and so 1234; a nibble above 9 leaves a letter in the text
			// and Integer.valueOf throws NumberFormatException.
			intStr += String.format("%02X", b[i]); 
		} 
		return Integer.valueOf(intStr); 
	} 

}
