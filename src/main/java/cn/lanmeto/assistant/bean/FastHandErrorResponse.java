/*
 * Holds an error answer's code and message as text with plain accessors. Both are null until set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The error answer of the fast-hand card service. */
public class FastHandErrorResponse implements Serializable {
    /**
     * The code is kept as text, not as a number.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
