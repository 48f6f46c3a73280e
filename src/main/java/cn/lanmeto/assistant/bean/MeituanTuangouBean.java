/*
 * Carries four values, a Long sid, an untyped tiktok object, an entityList kept as a string and a
 * uid string, each exposed by a getter and setter.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class MeituanTuangouBean implements Serializable {
    private Long sid;
    private Object tiktok;
    private String entityList;
    private String uid;


    /**
     * Leaves every field null until a setter runs.
     */
    public MeituanTuangouBean() {
    }


    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Object getTiktok() {
        return tiktok;
    }

    public void setTiktok(Object tiktok) {
        this.tiktok = tiktok;
    }

    public String getEntityList() {
        return entityList;
    }

    public void setEntityList(String entityList) {
        this.entityList = entityList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
