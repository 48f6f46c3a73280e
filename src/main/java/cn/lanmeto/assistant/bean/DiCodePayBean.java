/*
 * Keeps two text codes of a payment result with plain accessors. Both stay null until set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The result of a pay-code payment. */
public class DiCodePayBean implements Serializable {
    /**
     * Stored exactly as given. No value is checked or normalised here.
     */
    private String status;
    private String resultCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
