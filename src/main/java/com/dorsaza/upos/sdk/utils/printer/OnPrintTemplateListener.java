package com.dorsaza.upos.sdk.utils.printer;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Result of printing text rendered through a print template.
 */
public interface OnPrintTemplateListener extends SdkListener {
    /**
     * @param retCode print result, 0 on success
     */
    void onPrint(int retCode);
}
