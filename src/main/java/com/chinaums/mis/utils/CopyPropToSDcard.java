/*
 * Copies a named classpath resource to a file path once, leaving any existing file untouched
 * without checking its content. Returns 0 on success or when the file already exists, and -2 on
 * any failure.
 */
package com.chinaums.mis.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CopyPropToSDcard {
	private static final String TAG = "CopyPropToSDcard";
	public CopyPropToSDcard(){
		
	}
	/**
	 * @param propName 资源中的prop路径  system.prop
	 * @param outSDcardPropFile 路径+文件名
	 * @return 0 表示成功
	 * 		   -2 表示失败
	 */
	public int copyPropToSD(String propName,String outSDcardPropFile){
		byte[] buffer = new byte[1024];
		if(new File(outSDcardPropFile).exists()){
			Log.i(TAG,"destPropPath file is exists");
			return 0;
		}else{
			InputStream is = null;
			FileOutputStream fos1 = null;
			try{
				is = this.getClass().getResourceAsStream(propName);
				fos1 = new FileOutputStream(new File(outSDcardPropFile));	
				int count=0;
				while((count = is.read(buffer)) != -1){
					fos1.write(buffer,0,count);
				}
				fos1.flush();
				if(fos1 != null){
					fos1.close();
				}
				if(is != null){
					is.close();
				}
				return 0;
			}catch(Exception e){
				e.printStackTrace();
				// A failure closes both streams and deletes the partly written target, so the next
				// call retries the copy.
				try{ if(is != null) is.close(); }catch(Exception e2){}
				if(fos1 != null){
					try{ fos1.close(); }catch(Exception e2){}
					new File(outSDcardPropFile).delete();
				}
				return -2;
			}
		}
	}
}
