/*
 * Listener contract extending SdkListener with a single no-argument binderDied callback.
 */
package com.dorsaza.upos.uapi.engine;

import com.dorsaza.upos.sdk.SdkListener;

public interface DeathRecipientListener extends SdkListener {
    void binderDied();
}
