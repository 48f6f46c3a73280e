package com.dorsaza.synthpayplugin.data;

import android.graphics.Bitmap;

/** One cell of the pay-method grid of SynthPayPluginActivity. */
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

    /** Starts paying with this method; transData is the caller's transaction JSON. */
    public abstract void pay(String transData);
}
