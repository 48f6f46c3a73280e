package com.dorsaza.upos.sdk.multipleAppPrinter;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Result of a print job sent to the printer shared by several apps.
 */
public interface OnMultiAppPrintResultListener extends SdkListener {
    /**
     * @param retCode print result, 0 on success
     */
    void onPrintResult(int retCode);
}
