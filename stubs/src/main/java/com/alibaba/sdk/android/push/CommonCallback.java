// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push): result of a call to the service.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
