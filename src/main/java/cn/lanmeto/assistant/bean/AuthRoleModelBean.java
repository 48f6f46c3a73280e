/*
 * One module of a role: its id and name, a selected flag, and the list of rights inside it.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** A module of a role with its rights. */
public class AuthRoleModelBean implements Serializable {
    private int id;
    private String name;
    /**
     * Primitive boolean, so it starts false.
     */
    private boolean selectEd;
    /**
     * Returned as the stored reference, not a copy; it may be null.
     */
    private List<AuthRoleResourceBean> appResourceBeen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelectEd() {
        return selectEd;
    }

    public void setSelectEd(boolean selectEd) {
        this.selectEd = selectEd;
    }

    public List<AuthRoleResourceBean> getAppResourceBeen() {
        return appResourceBeen;
    }

    public void setAppResourceBeen(List<AuthRoleResourceBean> appResourceBeen) {
        this.appResourceBeen = appResourceBeen;
    }
}
