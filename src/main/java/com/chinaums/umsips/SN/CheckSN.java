/*
 * Verifies a serial number against a configured key, either directly or after asking a POS device
 * for the value over a serial channel through ComDo. The serial overload builds an FS-separated
 * request, logs and sends it, and passes field 5 of the reply to the direct overload. That
 * overload runs the native GetSN from umsmis and compares the first 64 characters of its output
 * with the key.
 */
package com.chinaums.umsips.SN;

import android.annotation.SuppressLint;
import android.util.Log;

import com.chinaums.mis.bank.FileTools;
import com.chinaums.umsips.com.ComDo;

import java.io.UnsupportedEncodingException;

@SuppressLint("SimpleDateFormat")
public class CheckSN {

		static {
		System.loadLibrary("umsmis");
		}

		private String TAG="CheckSN";
		private byte FS=0x1C;
		
		   /**
		    * Each byte becomes two lowercase hex digits, zero-padded, e.g. {0x0A,0xFF} gives
		    * "0aff". Null or empty input gives null, not an empty string.
		    */
		   public static String bytesToHexString(byte[] src){   
		        StringBuilder stringBuilder = new StringBuilder("");   
		        if (src == null || src.length <= 0) {   
		            return null;   
		        }   
		        for (int i = 0; i < src.length; i++) {   
		            int v = src[i] & 0xFF;   
		            String hv = Integer.toHexString(v);   
		            if (hv.length() < 2) {   
		                stringBuilder.append(0);   
		            }   
		            stringBuilder.append(hv);   
		        }   
		        return stringBuilder.toString();   
		    } 
		
		/**
		 * SN校验
		 * @return true表示成功
		 */
		public  Boolean Check_SN(String sn,String snkey)
		{
			byte[] a= GetSN(sn);
			if(a==null)
			{
				Log.i(TAG, "snBytes == null");
				return false;
			}
			String rets=new String(a);
			// The native output must be at least 64 characters; only that prefix is compared, by
			// exact case-sensitive equality.
			String re=rets.substring(0, 64);
				Log.i(TAG, "配置的加密的值是="+snkey);
			if(re.equals(snkey))
				return true;	
			return false;
		}
		
		
		public  Boolean Check_SN(String tag,ComDo comdo,int ch,String term,byte posPS,String POSMerid,String CRC,String Dat,String ips_srv_1) throws UnsupportedEncodingException
		{
			// The request is 0x03, posPS, term padded or cut to exactly 6 chars, the code 57, then
			// POSMerid, CRC and two empty fields, each followed by FS (0x1C).
			String msg=String.format("%c%c%6.6s%s%c%s%c%s%c%s%c%s%c",(byte)0x03,posPS,term,"57",FS,POSMerid,FS,CRC,FS,"",FS,"",FS);
			FileTools.WriteLog_Data(tag, FileTools.getFileName(), FileTools.getLineNumber(), msg.getBytes("UTF-8"), 2);
			comdo.SendToRS232(msg.getBytes(), msg.getBytes().length, ch);
			byte [] Msgbuff=comdo.RecvFromRs232(ch,10);
			if(Msgbuff!=null)
			{
				FileTools.WriteLog_Data(tag, FileTools.getFileName(), FileTools.getLineNumber(), Msgbuff, 1);
			}
			Log.i(TAG, "Check SN 返回的MSG="+bytesToHexString(Msgbuff));
			if(Msgbuff==null)
				return false;
			if(Msgbuff[8]==0x15)//NAK
			{
				FileTools.WriteLog_MSG(tag, FileTools.getFileName(), FileTools.getLineNumber(), "recv NAK");
				return false;
			}
			// The value taken from reply field 5 is checked against ips_srv_1 as the expected key.
			String snkey=ComDo.GetField(Msgbuff, 5);
			Log.i(TAG, "从pos机返回的 merchid是="+snkey);
			if(Check_SN(snkey,ips_srv_1))
				return true;
			return false;
		}
		
	    public native byte[] GetSN(String sn);

}
