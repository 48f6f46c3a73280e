/*
 * Holds the shop's overall score summary: a count, a score kept as text, the per-aspect
 * ScoreItemBean list and the TagBean list, with no logic tying them together.
 */
package cn.lanmeto.assistant.comment.bean;

import java.io.Serializable;
import java.util.List;

/** The shop's comment scores and tags (api/comment/shopcomment/list). */
public class CommentScoreBean implements Serializable {
    private String name;
    private int commentCount;
    /**
     * Text here, while each ScoreItemBean.score is a float, so comparing the overall score with an
     * aspect needs a parse first.
     */
    private String score;
    /**
     * Named scoreItems here but scoreItem in CommentBean; both lists start null, not empty.
     */
    private java.util.List<ScoreItemBean> scoreItems;
    private java.util.List<TagBean> keytag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public java.util.List<ScoreItemBean> getScoreItems() {
        return scoreItems;
    }

    public void setScoreItems(java.util.List<ScoreItemBean> scoreItems) {
        this.scoreItems = scoreItems;
    }

    public java.util.List<TagBean> getKeytag() {
        return keytag;
    }

    public void setKeytag(java.util.List<TagBean> keytag) {
        this.keytag = keytag;
    }
}
