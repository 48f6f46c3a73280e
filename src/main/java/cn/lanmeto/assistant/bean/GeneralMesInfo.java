/*
 * Holds an answer's message and error code as text with plain accessors. Nothing is checked.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The status of an upload answer. */
public class GeneralMesInfo implements Serializable {
    private String msg;
    /**
     * Text, so compare it as a string.
     */
    private String errorCode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
