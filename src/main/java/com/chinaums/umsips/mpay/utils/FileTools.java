/*
 * Holds the shared log directory and forwards log writes to UmsLog. It also reports the caller's
 * source file and line, and locates a umsips folder on external storage. The work path is a static
 * field that stays null until setUMSWorkpath is called.
 */
package com.chinaums.umsips.mpay.utils;

import android.os.Environment;

import java.io.File;

public class FileTools {
	private static String TAG = "FileTools";
    private static final String UMSDIR= "umsips";
    private static String UMSWorkpath;

    public static String getUMSWorkpath() {
        return UMSWorkpath;
    }

    public static void setUMSWorkpath(String umsWorkpath) {
        UMSWorkpath = umsWorkpath;
    }

	public static String getFileName(){
        // Index 1 of a fresh stack trace is the method that called this one, so it must be called
        // directly at the logging site for that site to be named; getLineNumber works the same
        // way.
        return new Throwable().getStackTrace()[1].getFileName();
    }

    public static int getLineNumber() {
        return new Throwable().getStackTrace()[1].getLineNumber();
    }

    public static void UmsWriteLog(String workpath, String className, int lineNum, String logInfo){
        UmsLog.UmsWriteLog(workpath, className, lineNum, logInfo);
    }

    public static void UmsWriteDumpLog(String workpath, String className, int lineNum, byte[] dumpBytes, String logInfo){
        UmsLog.UmsWriteDumpLog(workpath, className, lineNum, dumpBytes, logInfo);
    }

	/**
	 * 获取工作路径
	 * @return
	 */
	public static String getWorkpath(){
		String sdcardpath = getSdcardDir();
		// Null when external storage is not mounted or its path cannot be resolved. Otherwise the
		// result is the storage path plus umsips and a trailing separator.
		if(sdcardpath == null) {
            return null;
		}else {
			return sdcardpath + File.separator + UMSDIR + File.separator;
		}
	}

	/**
	 * 获取SDCard路径
	 * @return
	 */
	public static String getSdcardDir() {
		  
		try {  
			if (Environment.MEDIA_MOUNTED.equals(Environment  
                .getExternalStorageState())) {  
            	// getCanonicalPath may throw IOException. Every exception is swallowed, and null
            	// is returned below.
            	return Environment.getExternalStorageDirectory().getCanonicalPath();
			}  
		} catch (Exception e) {  
		  
	    }  
	    return null;  
	}

}
