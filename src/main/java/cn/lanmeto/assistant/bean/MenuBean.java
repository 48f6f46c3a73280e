package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A menu entry of the desk grid (DeskMenusAdapter): its name and its icon, a drawable resource id. */
public class MenuBean implements Serializable {
    private String name;
    private int icon;

    public MenuBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
