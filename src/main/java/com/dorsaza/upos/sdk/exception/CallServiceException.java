package com.dorsaza.upos.sdk.exception;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * 调用服务通信异常
 * <p>
 * Device Service Communication Exception
 */
public class CallServiceException extends Exception implements SdkEntity {
}
