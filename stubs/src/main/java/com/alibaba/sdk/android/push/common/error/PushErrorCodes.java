// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android): its internals that ResultNotifier uses.
package com.alibaba.sdk.android.push.common.error;

import com.alibaba.sdk.android.error.ErrorCode;

public class PushErrorCodes {
    public static final ErrorCode SUCCESS = new ErrorCode("200", "success");
}
