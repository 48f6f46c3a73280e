/*
 * Serializable record of one expense-card movement: shop, card id, amount, time as a long, a
 * phone, an assistant name and an int type. Each field has a plain getter and setter. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing members changes it.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/**
 * 来往明细实体
 */
public class ExpenseCardDetails implements Serializable {
    private long shopId;
    private String shopName;
    private long expenseCardId;
    /**
     * Double arithmetic on amounts can show binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004, so format or round before display.
     */
    private double expenseAmount;
    private long expenseTime;
    private String godPhone;
    private String assistantName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Declared after its accessors; field order has no effect on them.
     */
    private int type;
    public String getGodPhone() {
        return godPhone;
    }

    public void setGodPhone(String godPhone) {
        this.godPhone = godPhone;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public long getExpenseTime() {
        return expenseTime;
    }

    public void setExpenseTime(long expenseTime) {
        this.expenseTime = expenseTime;
    }

    public long getExpenseCardId() {
        return expenseCardId;
    }

    public void setExpenseCardId(long expenseCardId) {
        this.expenseCardId = expenseCardId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }
}
