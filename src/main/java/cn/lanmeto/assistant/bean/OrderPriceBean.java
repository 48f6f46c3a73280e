/*
 * Groups an order's status and type codes, the amount paid and the order object, each with plain
 * accessors.
 */
package cn.lanmeto.assistant.bean;

import java.math.BigDecimal;

/** What the order detail's pay area shows: the order's status and type, the amount paid, and the order. */
public class OrderPriceBean {
    private int orderStatus;
    private int orderType;
    /**
     * BigDecimal keeps the amount exact, unlike a double. Compare values with compareTo, because
     * equals also checks scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal realPay;
    private MallShopOrder mallShopOrder;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public BigDecimal getRealPay() {
        return realPay;
    }

    public void setRealPay(BigDecimal realPay) {
        this.realPay = realPay;
    }

    public MallShopOrder getMallShopOrder() {
        return mallShopOrder;
    }

    public void setMallShopOrder(MallShopOrder mallShopOrder) {
        this.mallShopOrder = mallShopOrder;
    }
}
