package com.dorsaza.upos.sdk;

/**
 * Marks the SDK's callback interfaces.
 */
public interface SdkListener {
}
