/*
 * Holds one reward entry, made of a nick name, an img string, a score and a time, each with plain
 * get and set pairs.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A customer's reward to the assistant (api/ast/reward/detail). */
public class RewardBean implements Serializable {
    private String nickName;
    private String img;
    /**
     * An int score, 0 until set.
     */
    private int score;
    /**
     * A long time value, 0 until set.
     */
    private long ctime;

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
