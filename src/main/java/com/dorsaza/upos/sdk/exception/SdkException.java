package com.dorsaza.upos.sdk.exception;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * SDK异常
 * <p>
 * SDK Exception
 */
public class SdkException extends Exception implements SdkEntity {
}
