package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A module tile of the desk grids (api/app/auth/hava/model/list): type 1 home, 2 analysis, 3 finance, 4 user centre; uv is a NativeView route. */
public class AuthModelListResponse implements Serializable {
    private int type;
    private String uv;
    private String name;
    private String img;
    private boolean valid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
