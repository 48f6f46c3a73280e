/*
 * Holds a voucher's type, status, par and name with plain accessors.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A voucher used on an order. */
public class OrderVoucherVos implements Serializable {
    /**
     * type is a short and status is an int, so the two codes have different ranges.
     */
    private short type;
    private int status;
    /**
     * A double, so par values are not exact decimals.
     */
    private double par;
    private String vname;

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPar() {
        return par;
    }

    public void setPar(double par) {
        this.par = par;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
}
