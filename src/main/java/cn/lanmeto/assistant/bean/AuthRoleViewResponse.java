/*
 * A role in detail. It carries id, name, description, two flags and its modules grouped per desk
 * tab in AuthTabModelResource lists.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** A role with its modules (api/app/auth/role/view). */
public class AuthRoleViewResponse implements Serializable {
    private int roleId;
    private String roleName;
    private String description;
    /**
     * Both flags are primitive, so missing values read as false.
     */
    private boolean status;
    private boolean def;
    /**
     * Each entry wraps one tab's modules. The getter returns the list itself, possibly null.
     */
    private List<AuthTabModelResource> appModelTypeBeanList;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    public List<AuthTabModelResource> getAppModelTypeBeanList() {
        return appModelTypeBeanList;
    }

    public void setAppModelTypeBeanList(List<AuthTabModelResource> appModelTypeBeanList) {
        this.appModelTypeBeanList = appModelTypeBeanList;
    }
}
