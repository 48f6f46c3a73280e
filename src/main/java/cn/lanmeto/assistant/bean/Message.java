package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The status text of an answer. */
public class Message implements Serializable {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
