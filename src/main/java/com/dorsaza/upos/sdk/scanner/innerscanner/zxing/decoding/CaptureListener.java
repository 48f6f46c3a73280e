package com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding;

import com.google.zxing.Result;

/**
 * Told once, on the main thread, when a preview frame decodes to a code.
 */
public interface CaptureListener {
    void decodeSuccess(Result result);
}
