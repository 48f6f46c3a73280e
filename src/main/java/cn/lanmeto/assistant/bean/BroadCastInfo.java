/*
 * A broadcast line: a start time, its text and an int type, with plain accessors.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A mall broadcast line (api/broadcast/app); startTime in epoch ms. */
public class BroadCastInfo implements Serializable {
    /**
     * A primitive long, so a missing time reads as 0, which is 1970-01-01 as epoch ms.
     */
    private long startTime;
    private String content;
    /**
     * A missing type reads as 0.
     */
    private int type;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
