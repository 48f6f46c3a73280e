// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android): its internals that ResultNotifier uses.
package com.alibaba.sdk.android.error;

/** An outcome of a push SDK call: its code and message. */
public class ErrorCode {
    private final String code;
    private final String msg;

    public ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + ":" + msg;
    }
}
