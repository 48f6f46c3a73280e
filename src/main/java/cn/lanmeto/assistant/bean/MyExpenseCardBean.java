/*
 * Holds a card's id, serial number and balance with plain accessors. All values are kept as given.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** An expense card (api/expenseCard/scancode). */
public class MyExpenseCardBean implements Serializable {
    private long id;
    private String serialNumber;
    /**
     * A double, so amounts such as 0.1 are not exact, and sums of balances can drift by tiny
     * fractions.
     */
    private double balance;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
