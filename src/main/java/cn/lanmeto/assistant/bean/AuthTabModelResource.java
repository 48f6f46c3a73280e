/*
 * Wraps the modules of one tab in a single list, returned as stored and null until set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** The modules of one desk tab. */
public class AuthTabModelResource implements Serializable {
    private List<AuthRoleModelBean> appModelBean;

    public List<AuthRoleModelBean> getAppModelBean() {
        return appModelBean;
    }

    public void setAppModelBean(List<AuthRoleModelBean> appModelBean) {
        this.appModelBean = appModelBean;
    }
}
