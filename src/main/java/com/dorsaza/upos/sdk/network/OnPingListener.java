package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * ping异步处理监听器
 * 
 * 
 */
public interface OnPingListener extends SdkListener{
	/**
	 * ping回调方法
	 * @param result   ping结果
	 */
	public void onPingResult(int result);
}
