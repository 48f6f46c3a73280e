package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** Today's sales of the shop (stat/statapi/shop/realtime/salesdata): paid orders and their amount. */
public class ShopSalesDataBean implements Serializable {
    private int orderNum;
    private double salesAmount;

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public double getSalesAmount() {
        return salesAmount;
    }

    public void setSalesAmount(double salesAmount) {
        this.salesAmount = salesAmount;
    }
}
