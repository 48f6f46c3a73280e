// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud): the error its callbacks report.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
