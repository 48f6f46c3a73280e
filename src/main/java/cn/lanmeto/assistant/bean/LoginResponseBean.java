/*
 * Login result holding a token and a list of shops. The setter stores the list reference as given
 * and the getter returns that same reference.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

public class LoginResponseBean implements Serializable {

    private List<AstShopsBean> shops;

    private String token;

    public List<AstShopsBean> getShops() {
        return shops;
    }

    public void setShops(List<AstShopsBean> shops) {
        this.shops = shops;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
