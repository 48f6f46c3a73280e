// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android): its internals that ResultNotifier uses.
package com.alibaba.sdk.android.ams.common.config;

/** The push channel's settings once it is set up: who this app is to the push service. */
public class AmsConfig {
    private final String identifier;

    public AmsConfig(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
