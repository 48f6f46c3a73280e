/*
 * Converts between bytes and hex text in two forms: a packed lowercase form used by the signature
 * code, and an uppercase form with a space after each byte. It also has small helpers for trimming
 * and checking strings. All methods are static and keep no state.
 */
package com.chinaums.umsips.mpay.utils;

public class StringUtil {
	public static String bytesToHexString(byte[] src){
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input gives null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking to 0..255 and padding one-digit values gives two lowercase digits per byte,
			// so {0x0A, (byte)0xFF} gives 0aff.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	private static byte toByte(char c) {  
        // Hex digits of either case map to 0..15. Any other character gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(Character.toUpperCase(c));  
        return b;  
    }  
  
    public static byte[] hexStringToByte(String hex) {  
        // The last character of an odd-length string is ignored. "1aF0" gives {0x1A, (byte)0xF0}.
        int len = (hex.length() / 2);  
        byte[] result = new byte[len];  
        char[] achar = hex.toCharArray();  
        for (int i = 0; i < len; i++) {  
            int pos = i * 2;  
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));  
        }  
        return result;  
    }  
	
	public static String cutStr(String recvStr){
		// Keeps all but the first 9 and last 6 characters. Input shorter than 15 characters throws
		// StringIndexOutOfBoundsException.
		return recvStr.substring(9,recvStr.length()-6);
	}
	
	
	
	public static byte[] str2Bytes(String recvStr){
		
		// split drops trailing empty strings, so the trailing space written by bytes2Str
		// round-trips and "0A FF " gives {10, -1}. A double space inside yields an empty token,
		// which str2Int turns into 0.
		String[] recvStrArray = recvStr.split(" ");
		
		byte[] resByte = new byte[recvStrArray.length];
		for(int i=0;i<recvStrArray.length;i++){
			int tmpInt = str2Int(recvStrArray[i]);
			resByte[i] = (byte)tmpInt;
		}
		return resByte;
	}
	
	
	/**
	 * Reads the token as base 16: letters of either case count from 10 upward, and digits by their
	 * offset from '0'. The caller's cast keeps only the low byte of larger values.
	 */
	private static int str2Int(String str){
		char[] charArray = str.toCharArray();
		int reInt = 0;
		for(int j=0;j<charArray.length;j++){
			if(charArray[j] >= 'A' && charArray[j] <= 'Z'){
				charArray[j] = (char)(charArray[j]-(char)0x41);
				charArray[j] = (char)(charArray[j] + (char)10);
				reInt = reInt * 16 + (int)charArray[j];
			}else if(charArray[j] >= 'a' && charArray[j] <= 'z'){
				charArray[j] = (char)(charArray[j]-(char)0x61);
				charArray[j] = (char)(charArray[j] + (char)10);
				reInt = reInt * 16 +  (int)charArray[j];
			}else{
				reInt = reInt * 16 + ((int)charArray[j] - 0x30);
			}
		}
		return reInt;
	}
	public static String bytes2Str(byte[] bs){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<bs.length;i++){
			// k and m are the high and low nibbles. Adding 65 and subtracting 10 maps 10..15 to
			// 'A'..'F', so each byte becomes two uppercase digits and a space; (byte)0xFF gives
			// "FF ".
			int k = (bs[i] & 0xFF) / 16;
			int m = ((bs[i] & 0xFF) % 16);
			
			String kStr = "";
			String mStr = "";
			if(k > 9){
				k += 65;
				k -= 10;
				kStr = String.valueOf((char)k);
			}else{
				kStr = String.valueOf(k);
			}
			
			if(m > 9){
				m += 65;
				m -= 10;
				mStr = String.valueOf((char)m);
			}else{
				mStr = String.valueOf(m);
			}
		 sb.append(kStr);
		 sb.append(mStr);
		 sb.append(" ");
		}
		return sb.toString();
	}
	
	public static void showBytes(byte[] bytes){
		System.out.print("显示bytes数组：");
		for(int i=0;i<bytes.length;i++){
			System.out.print(bytes[i]);
		}
		System.out.println();
	}
	
	/**
	 * 格式化字符串
	 * @param originStr
	 * @return
	 */
	public static String strFilter(String originStr){
		String resultStr = "";
		// Only plain spaces are removed; tabs and newlines stay.
		resultStr = originStr.replaceAll(" ", "");
		return resultStr;
	}
	public static boolean isEmptyString(String str) 
	{ 
		// Strings that hold only whitespace also count as empty.
		if (null == str || str.trim().length() == 0){
			return true;
		}
		return false;
	}
	
}
