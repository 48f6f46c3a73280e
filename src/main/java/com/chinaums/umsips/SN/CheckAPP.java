/*
 * Wraps the native GetAPP routine from the umsmis library. Get_APP passes on only inputs whose
 * length is a multiple of 8 and turns the returned bytes into a String with the platform default
 * charset.
 */
package com.chinaums.umsips.SN;

import android.util.Log;

public class CheckAPP {

		static {
		System.loadLibrary("umsmis");
		}
		
		private final static String TAG ="CheckAPP";
		
		/**
		 * @param appstr 长度须为8的倍数
		 * @return 长度不符时返回空串
		 */
		public  String Get_APP(String appstr)
		{
			if(appstr.length()%8!=0)
			{
				Log.i(TAG, "Get_APP appstr 不是8的倍数");
				return "";
			}
				return new String(GetAPP(appstr));
		}
		
	    public native byte[] GetAPP(String sn);

}
