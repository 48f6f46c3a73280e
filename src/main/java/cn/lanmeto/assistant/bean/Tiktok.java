package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The coupon part of a group-buy ticket answer (MeituanTuangouBean.tiktok). */
public class Tiktok implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
