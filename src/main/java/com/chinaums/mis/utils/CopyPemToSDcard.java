/*
 * Keeps a copy of the bundled miscert.pem resource at a given file path, replacing it only when
 * its MD5 digest differs from the resource's. copyPemToSD computes both digests through the two
 * UmsGetMD5 overloads, which share one static MessageDigest. It falls through to a byte copy when
 * the target is missing or differs.
 */
package com.chinaums.mis.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CopyPemToSDcard {
	private static final String TAG = "CopyPemToSDcard";
	/**
	 * 将pem文件复制到SDcard中：
	 * <ul>
	 * <li>判断资源中的pem和sdcard中的pem的md5值是否相同，如不同，复制并覆盖</li>
	 * <li>如sdcard中pem文件不存在，则复制并新建</li>
	 * </ul>
	 @param pemFlag 需要复制的pem标识（暂时没用，复制的都是miscert.pem）
	 @param outSDcardPemFile sdcard中的pem文件路径（包括文件名）
	 @return 0: md5值相同或复制成功;<br /> -1: md5值计算失败;<br />-2 ：复制时异常
	 */
	public int copyPemToSD(int pemFlag,String outSDcardPemFile){
		InputStream in;
		byte[] buffer = new byte[1024];
		String MD5srcpem;
		String MD5sdcardpem;
		// Returns -1 if either digest failed and 0 if they match; a mismatch falls through to the
		// copy below.
		if(new File(outSDcardPemFile).exists()){
			in = this.getClass().getResourceAsStream("miscert.pem");
			MD5srcpem = UmsGetMD5(in);
			MD5sdcardpem = UmsGetMD5(new File(outSDcardPemFile));
			if(MD5srcpem == null || MD5sdcardpem == null)return -1;
			if(MD5srcpem.equals(MD5sdcardpem))return 0;
			else Log.i(TAG,"destpem file md5 is not equels srcpem");
		}
		InputStream is = null;
		FileOutputStream fos1 = null;
		try{
			is = this.getClass().getResourceAsStream("miscert.pem");
			fos1 = new FileOutputStream(new File(outSDcardPemFile));	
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
			if(fos1 != null){
				try{ fos1.close(); }catch(IOException ex){ ex.printStackTrace(); }
				// The target is deleted only when the output stream was opened, which removes a
				// partly written file.
				new File(outSDcardPemFile).delete();
			}
			if(is != null){
				try{ is.close(); }catch(IOException ex){ ex.printStackTrace(); }
			}
			return -2;
		}
		
	}
	/**
	 * Shared by both UmsGetMD5 overloads; digest() resets it after each call, so every computation
	 * starts fresh.
	 */
	private static MessageDigest MD5;
	static{
		try{
			MD5 = MessageDigest.getInstance("MD5");
		}catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}
	}
	/**
	 * @param in 输入流  只支持一次计算
	 */
	public String UmsGetMD5(InputStream in){
		int count =0;
		byte[] buffer = new byte[1024];
		try{
			while((count =in.read(buffer)) != -1){
				MD5.update(buffer, 0, count);
			}
			// ISO-8859-1 maps each digest byte to exactly one char, so two digests can be compared
			// with equals without loss.
			return new String(MD5.digest(), "ISO-8859-1");
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return null;
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}finally{
			// The caller's stream is closed here in every case, so it cannot be read again
			// afterwards.
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * @param file 输入文件 只支持一次计算
	 */
	public String UmsGetMD5(File file){
		int count =0;
		byte[] buffer = new byte[1024];
		FileInputStream in = null;
		try{
			in = new FileInputStream(file);
			while((count =in.read(buffer)) != -1){
				MD5.update(buffer, 0, count);
			}
			return new String(MD5.digest(), "ISO-8859-1");
		}catch(FileNotFoundException e){
			e.printStackTrace();
			return null;
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}finally{
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
