/*
 * Carries the answer to a withdrawal check as one flag plus two texts, with no logic of its own.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** Whether the shop may withdraw now. */
public class WithdrawalCheckBean implements Serializable {
    /**
     * A primitive, so an answer without it leaves false, and a missing flag reads the same as a
     * refusal.
     */
    private boolean check;
    private String msg;
    private String statusDesc;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
