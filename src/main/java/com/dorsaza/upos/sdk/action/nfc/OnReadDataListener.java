/*
 * Declares one listener callback that receives an integer status together with a text message.
 */
package com.dorsaza.upos.sdk.action.nfc;

import com.dorsaza.upos.sdk.SdkListener;

public interface OnReadDataListener  extends SdkListener {
    public void onStatus(int status,String info);
}
