package com.dorsaza.cashier.data;

import android.graphics.Bitmap;

/** One cell of the CasherView grid: a pay method with its icon and name. */
public abstract class PayEntry {
    private final Bitmap icon;
    private final String name;

    protected PayEntry(Bitmap icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /** Starts paying with this method; tranData is the caller's transaction JSON (may be empty). */
    public abstract void pay(String tranData);
}
