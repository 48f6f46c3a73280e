/*
 * Holds four values of a coupon with plain get and set pairs and no checks.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A Kuaishou coupon ready to verify (api/ks/prepare); its fields go back as the verify request. */
public class KuaishouPrepareBean implements Serializable {
    /**
     * A boxed Long, so it can be null, unlike a primitive that would default to 0. Unboxing a null
     * throws NullPointerException.
     */
    private Long sid;
    private String uid;
    /**
     * Kept exactly as received. Nothing here reads or alters it.
     */
    private String encryptedShortCode;
    private String title;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEncryptedShortCode() {
        return encryptedShortCode;
    }

    public void setEncryptedShortCode(String encryptedShortCode) {
        this.encryptedShortCode = encryptedShortCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
