package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A Douyin coupon ready to verify (api/zijie/lite/prepare); its fields go back as the verify request. */
public class TiktokPrepareBean implements Serializable {
    private Long sid;
    private String encryptedData;
    private String title;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
