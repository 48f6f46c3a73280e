package com.dorsaza.synthpayplugin.data;

/** A blank cell padding the grid. */
public class EmptyPayItem extends PayEntry {

    public EmptyPayItem() {
        super(null, "");
    }

    @Override
    public void pay(String transData) {
    }
}
