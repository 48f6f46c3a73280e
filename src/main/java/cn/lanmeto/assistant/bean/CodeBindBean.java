/*
 * A bound code: an id, a nullable type, the code text and a status, with plain accessors.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A code bound to a record (api/self/shop/bind/list). */
public class CodeBindBean implements Serializable {
    private long id;
    /**
     * type is Integer and may be null; status is a primitive int and reads as 0 when missing.
     */
    private Integer type;
    private String qrCode;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
