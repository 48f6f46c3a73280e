/*
 * Holds a uid and a remark as text with plain accessors. Both are null until set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A self-run shop's uid. */
public class SelfShopUidBean implements Serializable {
    private String uid;
    /**
     * Free text kept as given.
     */
    private String remark;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
