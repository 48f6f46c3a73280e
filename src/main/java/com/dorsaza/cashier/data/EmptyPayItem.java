package com.dorsaza.cashier.data;

/** A blank cell that pads the grid; clicking it does nothing. */
public class EmptyPayItem extends PayEntry {

    public EmptyPayItem() {
        super(null, "");
    }

    @Override
    public void pay(String tranData) {
    }
}
