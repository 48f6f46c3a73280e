/*
 * Holds the signed-in assistant's profile in six fields with plain getters and setters.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The signed-in assistant (api/ast/view); mobile is digits. */
public class AssistantInfoBean implements Serializable {
    private String name;
    private String mobile;
    private String nickName;
    private String img;
    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int astType;
    /**
     * Stored as text with no parsing in this class.
     */
    private String onlyCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getAstType() {
        return astType;
    }

    public void setAstType(int astType) {
        this.astType = astType;
    }

    public String getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
    }
}
