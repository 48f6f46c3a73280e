/*
 * Holds a score and a comment count with plain get and set pairs. No setter checks its value.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The customers' appraisal of the assistant (api/ast/view/assistant). */
public class CommentInfo implements Serializable {
    /**
     * A float, so a fractional score is kept as given.
     */
    private float score;
    private int commentSum;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }
}
