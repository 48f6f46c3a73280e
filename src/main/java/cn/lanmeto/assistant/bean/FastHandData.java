package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The result part of a fast-hand card answer. */
public class FastHandData implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
