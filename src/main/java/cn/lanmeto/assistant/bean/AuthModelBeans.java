/*
 * Describes a module the assistant may open. It pairs an id and icon with its name, an open flag
 * and a route string.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A module the assistant may open (logic/AuthModels): id, name, icon resource, whether it is open, its NativeView route. */
public class AuthModelBeans implements Serializable {
    /**
     * id and icon are Integer, so they can be null; unboxing a null one to int throws
     * NullPointerException.
     */
    private Integer id;
    private String name;
    private Integer icon;
    /**
     * Defaults to false, so a module is closed unless set otherwise.
     */
    private boolean open;
    private String uv;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }
}
