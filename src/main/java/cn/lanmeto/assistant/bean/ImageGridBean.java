package cn.lanmeto.assistant.bean;

/** One picture of an upload grid: its local path or URL, null for the "add" placeholder. */
public class ImageGridBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
