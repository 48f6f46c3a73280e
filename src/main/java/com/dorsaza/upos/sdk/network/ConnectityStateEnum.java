package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 连接状态
 * 
 * 
 */
public enum ConnectityStateEnum implements SdkEntity {
	/** 已连接 */
	UP,
	/** 正在关闭已连接上互联网时，自动对应上 */
	UP_WITH_LINKED,
	/**未连接 */
	DOWN

}
