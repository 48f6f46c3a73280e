package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** An expense card sent with an order. */
public class VoucherBean implements Serializable {
    private String amount;
    private int status;
    private String counteract;
    private String balance;
    private String orderNos;
    private String name;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCounteract() {
        return counteract;
    }

    public void setCounteract(String counteract) {
        this.counteract = counteract;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getOrderNos() {
        return orderNos;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
