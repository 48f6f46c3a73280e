package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * 关闭联网异步处理监听器
 * 
 * 
 */
public interface OnCloseNetworkListener extends SdkListener{
	/**
	 * 关闭联网回调方法
	 * @param result 关闭联网处理结果
	 */
	public void onCloseResult(int result);
}
