/*
 * Holds one customer comment as plain fields with getters and setters; besides scalars it nests a
 * list of ScoreItemBean for per-aspect scores, a list of CommentReplyBean for replies, and two
 * string lists. Nothing here derives one field from another, so zanCount and the size of zan can
 * disagree, and the overall score, a string, is not computed from the scoreItem floats.
 */
package cn.lanmeto.assistant.comment.bean;

import java.io.Serializable;
import java.util.List;

/** A customer's comment on the shop (api/comment/shop/comment/list). */
public class CommentBean implements Serializable {
    private String commentId;
    private String img;
    /**
     * A boxed Integer, unlike the int and long fields, so an answer without it leaves null and
     * code that unboxes it must check first.
     */
    private Integer godGrade;
    private String nickName;
    /**
     * A primitive long, so an absent time reads 0.
     */
    private long mtime;
    private String score;
    /**
     * Every list is null until set, not empty; the setters keep the caller's list itself.
     */
    private java.util.List<ScoreItemBean> scoreItem;
    private java.util.List<String> imgs;
    private String content;
    private int zanCount;
    private java.util.List<String> zan;
    private java.util.List<CommentReplyBean> commentReplyVo;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getGodGrade() {
        return godGrade;
    }

    public void setGodGrade(Integer godGrade) {
        this.godGrade = godGrade;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public java.util.List<ScoreItemBean> getScoreItem() {
        return scoreItem;
    }

    public void setScoreItem(java.util.List<ScoreItemBean> scoreItem) {
        this.scoreItem = scoreItem;
    }

    public java.util.List<String> getImgs() {
        return imgs;
    }

    public void setImgs(java.util.List<String> imgs) {
        this.imgs = imgs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public java.util.List<String> getZan() {
        return zan;
    }

    public void setZan(java.util.List<String> zan) {
        this.zan = zan;
    }

    public java.util.List<CommentReplyBean> getCommentReplyVo() {
        return commentReplyVo;
    }

    public void setCommentReplyVo(java.util.List<CommentReplyBean> commentReplyVo) {
        this.commentReplyVo = commentReplyVo;
    }
}
