package cn.lanmeto.assistant.http;

import java.io.Serializable;

/**
 * The "message" of a back-end answer ({msg}); the list screens also hand it to their error views
 * with the text in "message" and the answer's code.
 */
public class ResponseErrorMessage implements Serializable {
    private String msg;
    private String message;
    private int code;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
