package com.melnodex.chat;

/**
 * 会话成员信息
 */
public class MemberInfoBean {

    private String onlyCode;
    private String nickName;
    private String mobile;
    private String imgPath;
    private int headDefault;

    public String getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getHeadDefault() {
        return headDefault;
    }

    public void setHeadDefault(int headDefault) {
        this.headDefault = headDefault;
    }
}
