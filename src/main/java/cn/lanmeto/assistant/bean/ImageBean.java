/*
 * Holds one picture's URL as text with a plain get and set pair.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A picture by URL. */
public class ImageBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
