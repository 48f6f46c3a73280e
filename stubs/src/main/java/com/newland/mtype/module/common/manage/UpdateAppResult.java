// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.manage;

/** The answer to one firmware update step. */
public class UpdateAppResult {

    private final UpdateAppRespCode code;

    public UpdateAppResult(UpdateAppRespCode code) {
        this.code = code;
    }

    public UpdateAppRespCode getCode() {
        return code;
    }
}
