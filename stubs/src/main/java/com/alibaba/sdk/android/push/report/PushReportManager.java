// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android): its internals that ResultNotifier uses.
package com.alibaba.sdk.android.push.report;

import java.util.ArrayList;
import java.util.List;

/** Keeps the error reports meant for the push service ("code|message|identifier"). */
public class PushReportManager {
    private static final PushReportManager INSTANCE = new PushReportManager();
    private final List<String> reports = new ArrayList<>();

    public static PushReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String errorCode, String errorMessage, String identifier) {
        reports.add(errorCode + "|" + errorMessage + "|" + identifier);
    }
}
