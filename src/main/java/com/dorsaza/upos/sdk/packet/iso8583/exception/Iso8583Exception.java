/*
 * Exception for ISO 8583 errors that passes a fixed error tag together with the caller's message
 * to the core exception.
 */
package com.dorsaza.upos.sdk.packet.iso8583.exception;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.core.base.exception.CoreException;

public class Iso8583Exception extends CoreException implements SdkEntity {
    private static final String errorTag = "ISO8583Error";
    private static final long serialVersionUID = 1L;

    public Iso8583Exception(String message) {
        super(errorTag, message);
    }

}
