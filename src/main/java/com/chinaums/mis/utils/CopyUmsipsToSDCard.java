/*
 * Locates the umsips resource directory on the classpath and, in run(), passes it with the SD card
 * directory to Filetools.initAssets. The constructor mainly prints diagnostics about the paths it
 * derives.
 */
package com.chinaums.mis.utils;

import com.chinaums.mis.bank.FileTools;
import com.chinaums.umsips.CreateSDcardFile.Filetools;

import java.io.File;
import java.net.URL;

/**
 * jar包运行在sdcard上面，需要把umsips中的资源文件放在sdcard上
 */
public class CopyUmsipsToSDCard {
	private String sdcardPath =FileTools.getSdcardDir();		//sdcard路径
	private String rootPath ;	//umsips路径
	public CopyUmsipsToSDCard(){
		System.out.println(sdcardPath);
		URL url = getClass().getResource("/umsips/");
		if(url!=null)System.out.println(url.getPath());
		else System.out.println("url null");
		
		// Uses the path of resource umsips/1234 to find its parent. Cutting at the last slash
		// gives the directory with and without a trailing slash, and the substring(5) forms also
		// drop the first five characters.
		String str = getClass().getResource("/umsips/1234").getPath();
		System.out.println(str);
		String root = str.substring(0,str.lastIndexOf("/")+1);
		String path = str.substring(0,str.lastIndexOf("/"));
		String file = str.substring(5,str.lastIndexOf("/"));
		String subdir = str.substring(5,str.lastIndexOf("/")+1);
		
		System.out.println(root+" "+path+" "+file+"-"+subdir);
		// Only the form without a trailing slash is kept for run(); the other three are printed
		// with their existence and read/write flags.
		this.rootPath = path;
		File tmp = new File(root);
		if(!tmp.exists())
			System.out.println(" file1 do not exit");
		System.out.println(""+tmp.canRead()+tmp.canWrite());
		
		tmp = new File(rootPath);
		if(!tmp.exists())
			System.out.println(" file2 do not exit");
		System.out.println(" file2 do  exit");
		System.out.println(""+tmp.canRead()+tmp.canWrite());
		
		tmp = new File(file);
		if(!tmp.exists())
			System.out.println(" file3 do not exit");
		System.out.println(" file3 do  exit");
		System.out.println(""+tmp.canRead()+tmp.canWrite());
		
		tmp = new File(subdir);
		if(!tmp.exists())
			System.out.println(" file4 do not exit");
		System.out.println(" file4 do  exit");
		System.out.println(""+tmp.canRead()+tmp.canWrite());
		
		
	}
	public void run(){
		Filetools.initAssets(sdcardPath,rootPath);
	}
}
