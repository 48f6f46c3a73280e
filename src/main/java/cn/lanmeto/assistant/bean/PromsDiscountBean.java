package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A discount rate row to choose from, made from one "assume" entry of a shop discount rule. */
public class PromsDiscountBean implements Serializable {
    private long id;
    private String name;
    private int discount;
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

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
