package com.dorsaza.upos.sdk.scanner;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Description: scanner result callback class <br>
 */

public interface OnScanListener extends SdkListener {

    /**
     * asyn get result
     * @param code -3 time out
     *             -4 user exit
     *              0 success
     * @param contents
     */
    public void onScanResult(int code, byte[] contents);
}
