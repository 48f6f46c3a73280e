package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * 打开联网异步处理监听器
 * 
 * 
 */
public interface OnOpenNetworkListener extends SdkListener{
	/**
	 * 打开联网回调方法
	 * @param result   打开联网结果
	 */
	public void onOpenResult(int result);
}
