/*
 * Holds one reply as a numeric type plus three strings, with getters and setters and no logic.
 */
package cn.lanmeto.assistant.comment.bean;

import java.io.Serializable;

/** The shop's reply to a comment. */
public class CommentReplyBean implements Serializable {
    /**
     * A primitive int, so a reply whose answer omits it reads 0; no values are checked here.
     */
    private int type;
    private String content;
    private String abName;
    private String abId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAbName() {
        return abName;
    }

    public void setAbName(String abName) {
        this.abName = abName;
    }

    public String getAbId() {
        return abId;
    }

    public void setAbId(String abId) {
        this.abId = abId;
    }
}
