/*
 * Holds one scored aspect as an id, a name and a float score, with no range check, so any float,
 * including a negative one or NaN, is stored as given.
 */
package cn.lanmeto.assistant.comment.bean;

import java.io.Serializable;

/** One scored aspect of a comment. */
public class ScoreItemBean implements Serializable {
    private int id;
    private String name;
    private float score;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
