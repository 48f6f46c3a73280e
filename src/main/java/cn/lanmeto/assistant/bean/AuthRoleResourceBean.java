/*
 * One right inside a role's module: an id, a name and a selected flag, which starts false.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A right inside a module of a role. */
public class AuthRoleResourceBean implements Serializable {
    private int id;
    private String cname;
    private boolean selectEd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public boolean isSelectEd() {
        return selectEd;
    }

    public void setSelectEd(boolean selectEd) {
        this.selectEd = selectEd;
    }
}
