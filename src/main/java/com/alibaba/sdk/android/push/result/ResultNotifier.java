/*
 * Routes an operation result to a caller's callback: a code containing the success code goes to
 * onSuccess with the message, and any other code goes to onFailed and is also reported with the
 * configured identifier. A null callback is skipped, but a failure is still reported.
 */
package com.alibaba.sdk.android.push.result;

import com.alibaba.sdk.android.ams.common.config.AmsConfig;
import com.alibaba.sdk.android.ams.common.config.AmsConfigManager;
import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.error.ErrorCode;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.common.error.PushErrorCodes;
import com.alibaba.sdk.android.push.report.PushReportManager;

public class ResultNotifier {

    /**
     * The result and its error code must be non-null, since both are dereferenced before any
     * check.
     */
    public static void notifyCallback(CommonCallback callback, OperationResult result) {
        ErrorCode errorCode = result.getErrorCode();
        AmsLogger.getImportantLogger().i("errorCode:" + errorCode);
        // any code that contains the success code counts as success
        if (errorCode.getCode().contains(PushErrorCodes.SUCCESS.getCode())) {
            if (callback != null) {
                callback.onSuccess(errorCode.getMsg());
            }
        } else {
            if (callback != null) {
                callback.onFailed(errorCode.getCode(), errorCode.getMsg());
            }
            reportError(errorCode.getCode(), errorCode.getMsg());
        }
    }

    private static void reportError(String errorCode, String errorMessage){
        AmsConfig config = AmsConfigManager.getConfig();
        PushReportManager manager = PushReportManager.getInstance();
        // With no config or no report manager instance, the failure is only logged and not
        // reported.
        if(manager!=null && config!=null){
            manager.report(errorCode,errorMessage,config.getIdentifier());
        }
    }
}
