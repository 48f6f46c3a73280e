package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A verified coupon; sent back with the member's phone as gid (api/zijie/lite/gid). */
public class TiktokRecord implements Serializable {
    private Long id;
    private String name;
    private Long gid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getGid() {
        return gid;
    }

    public void setGid(Long gid) {
        this.gid = gid;
    }
}
