package com.alibaba.sdk.android.push.result;

import com.alibaba.sdk.android.error.ErrorCode;

/** The outcome of a push operation, handed to ResultNotifier. */
public class OperationResult {
    private final ErrorCode errorCode;

    public OperationResult(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
