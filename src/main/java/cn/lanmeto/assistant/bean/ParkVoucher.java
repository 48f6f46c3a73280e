/*
 * Holds a voucher kind's id, name, unit price and selection flag, each with plain get and set
 * pairs.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A parking voucher kind. */
public class ParkVoucher implements Serializable {
    private long id;
    private String name;
    /**
     * The unit price is kept as text, so totals must parse it.
     */
    private String unitPrice;
    /**
     * The selection state, false until set.
     */
    private boolean selected;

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

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
