package com.dorsaza.upos.sdk.network;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 网络状态
 * 
 * 
 */
public enum StateEnum implements SdkEntity {
	/**已连接 */
	CONNECTED,
	/** 正在连接*/
	CONNECTING,
	/**已断开连接 */
	DISCONNECTED,
	/**正在断开连接 */
	DISCONNECTING,
	/**暂时挂起 */
	SUSPENDED, 
	/**未知状态 */
	UNKNOWN
}
