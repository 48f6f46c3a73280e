/*
 * Holds the settlement account's six text fields, each with a plain getter and setter. The class
 * declares no serialVersionUID, so the JVM derives one from the class shape.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The shop's settlement account (balance/balanceapi/bank/view). */
public class AccountInfoBean implements Serializable {
    /**
     * Every field is a String and stays null when the answer leaves it out; the getters return
     * that null unchanged.
     */
    private String accountNumber;
    private String accountName;
    private String city;
    private String bname;
    private String payeeTypeName;
    /**
     * Shown as delivered by the server; the class does no mapping of its own.
     */
    private String statusName;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getPayeeTypeName() {
        return payeeTypeName;
    }

    public void setPayeeTypeName(String payeeTypeName) {
        this.payeeTypeName = payeeTypeName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
