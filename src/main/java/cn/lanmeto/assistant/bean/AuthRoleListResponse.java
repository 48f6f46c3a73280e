/*
 * A shop role as listed. It carries the role's id, name, description, the count of accounts
 * holding it and a default flag.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A role of the shop (api/app/auth/role/list). */
public class AuthRoleListResponse implements Serializable {
    private int id;
    private String cname;
    private String description;
    /**
     * Primitive, so a missing count reads as 0.
     */
    private int accountNum;
    /**
     * false unless the answer sets it.
     */
    private boolean def;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(int accountNum) {
        this.accountNum = accountNum;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }
}
