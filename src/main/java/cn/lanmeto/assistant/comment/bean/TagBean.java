package cn.lanmeto.assistant.comment.bean;

import java.io.Serializable;

/** A tag customers can pick in a comment. */
public class TagBean implements Serializable {
    private long id;
    private String name;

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

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    /** Stores the flag (the tag view calls this form). */
    public void isSelected(boolean selected) {
        this.selected = selected;
    }
}
