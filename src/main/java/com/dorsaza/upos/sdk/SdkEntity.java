package com.dorsaza.upos.sdk;

import android.content.Context;

/**
 * Marks the SDK's public types. A manager that needs a Context gets it through initContext.
 */
public interface SdkEntity {

    default void initContext(Context context) {
    }
}
