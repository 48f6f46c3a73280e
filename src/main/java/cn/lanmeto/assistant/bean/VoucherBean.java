/*
 * Holds one expense card as plain fields with getters and setters and no checks; amounts, status
 * and order numbers are stored exactly as set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** An expense card sent with an order. */
public class VoucherBean implements Serializable {
    /**
     * The three money fields are primitive doubles, so one never set reads 0.0 and cannot be told
     * apart from a real zero.
     */
    private double amount;
    private short status;
    private double counteract;
    private double balance;
    /**
     * Null until set; the setter keeps the caller's list itself, so later changes to that list
     * show through getOrderNos.
     */
    private List<String> orderNos;
    private String name;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public double getCounteract() {
        return counteract;
    }

    public void setCounteract(double counteract) {
        this.counteract = counteract;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<String> getOrderNos() {
        return orderNos;
    }

    public void setOrderNos(List<String> orderNos) {
        this.orderNos = orderNos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
