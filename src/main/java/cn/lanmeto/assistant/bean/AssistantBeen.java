/*
 * Carries one assistant's identity, creation time, sales figure and roles, with plain accessors.
 * It is Serializable and declares no serialVersionUID, so changing its fields changes the derived
 * one.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** An assistant of the shop with its sales (api/ast/list). */
public class AssistantBeen implements Serializable {
    /**
     * Primitive, so a missing value reads as 0 rather than null.
     */
    private long id;
    private String name;
    private String mobile;
    private String ctime;
    /**
     * Kept as a double; comparing two sale amounts for a top seller uses this value.
     */
    private double saleAmount;
    /** Set by the staff list for the top seller(s); not sent by the server. */
    private boolean maxSale;
    /**
     * The getter returns the stored list itself, not a copy, so changes through it change this
     * bean; it may be null.
     */
    private List<AssistantRoleBean> appRoleBeen;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public double getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.saleAmount = saleAmount;
    }

    public boolean isMaxSale() {
        return maxSale;
    }

    public void setMaxSale(boolean maxSale) {
        this.maxSale = maxSale;
    }

    public List<AssistantRoleBean> getAppRoleBeen() {
        return appRoleBeen;
    }

    public void setAppRoleBeen(List<AssistantRoleBean> appRoleBeen) {
        this.appRoleBeen = appRoleBeen;
    }
}
