// Stand-in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): its error type.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    private final int code;

    public AVIMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
