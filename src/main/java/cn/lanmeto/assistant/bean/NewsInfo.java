/*
 * Holds one message with plain get and set pairs: an id, a title, a time, a kind, a body, a read
 * flag and a uv string.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A message to the assistant (api/newsuser/list). */
public class NewsInfo implements Serializable {
    private long id;
    private String title;
    /**
     * A long time value, 0 until set.
     */
    private long ctime;
    /**
     * A short, so kind codes above 32767 do not fit.
     */
    private short type;
    private String content;
    /**
     * Read through isRead, the bean form for booleans. It is false until set.
     */
    private boolean read;
    /**
     * Text passed on as given. Nothing here parses it.
     */
    private String uv;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }
}
