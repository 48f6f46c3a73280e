package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkListener;

import java.util.List;

/**
 * Wifi扫描异步处理监听器
 * 
 * 
 */
public interface ScanListener extends SdkListener{
	/**
	 * Wifi扫描回调方法
	 * @param result    处理结果
	 * @param spotList  接入点数据
	 */
	public void onScanWifiResult(int result, List<WifiSpotEntity> spotList);
}
