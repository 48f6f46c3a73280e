/*
 * Callback interface through which face detection hands its result Bundle to the caller.
 */
package com.dorsaza.upos.sdk.facecamera;

import android.os.Bundle;

import com.dorsaza.upos.sdk.SdkListener;

public interface OnDetectedListener extends SdkListener {

    public void onDetected(Bundle mBundle);

}
