package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A voucher used on an order. */
public class OrderVoucherVos implements Serializable {
    private int type;
    private int status;
    private String par;
    private String vname;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPar() {
        return par;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }
}
