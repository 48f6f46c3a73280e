/*
 * Holds a product code and name. An instance can be built empty and filled by setters, or in one
 * step through the two-argument constructor.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A goods with an outside promotion code. */
public class OutPromGoodsListBean implements Serializable {
    private String productCode;
    private String productName;

    /**
     * The no-argument constructor lets code that creates instances reflectively build an empty one
     * before filling its fields.
     */
    public OutPromGoodsListBean() {
    }

    public OutPromGoodsListBean(String productCode, String productName) {
        this.productCode = productCode;
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
